/*
 * Contract for screens that can redraw their content on demand through refresh.
 */
package app.player;

public interface Refreshable
{
	public abstract void refresh();
}
