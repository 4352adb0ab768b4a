/*
 * BaseTask that holds the BaseFragment passed in, without checking whether it is still attached.
 */
package app.player;

/**
 * A task that keeps the fragment given at construction, unchecked.
 */
public abstract class FragmentTask<Params, Progress, Result> extends BaseTask<Params, Progress, Result> {

    public BaseFragment fragment;

    public FragmentTask(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
