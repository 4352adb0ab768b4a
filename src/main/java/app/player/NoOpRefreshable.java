/*
 * Preference list fragment that meets Refreshable with a refresh that does nothing.
 */
package app.player;

/**
 * Does nothing
 */
public class NoOpRefreshable extends PreferenceListFragment implements Refreshable
{
	@Override
	public final void refresh() {}
}
