package app.player;

/**
 * The fragment given at construction is stored unchecked in fragment.
 */
public abstract class BaseTask2<Params, Progress, Result> extends BaseTask<Params, Progress, Result> {

    public BaseFragment fragment;

    public BaseTask2(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
