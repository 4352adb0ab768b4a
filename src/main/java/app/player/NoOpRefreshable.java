package app.player;

/**
 * Does nothing
 */
public class NoOpRefreshable extends BaseFragment2 implements Refreshable
{
	/**
	 * Satisfies Refreshable for screens that have nothing to redraw.
	 */
	@Override
	public final void refresh() {}
}
