package app.player;

/**
 * The fragment given at construction is stored unchecked in auxiliary.
 */
public abstract class BaseTask2<Params, Progress, Result> extends BaseTask<Params, Progress, Result> {

    public BaseFragment auxiliary;

    public BaseTask2(BaseFragment fragment) {
        auxiliary = fragment;
    }
}
