package app.player;

import java.util.regex.Pattern;

/**
 * Patterns of links.
 */
public final class LinkPatterns
{
	/** The id of a link: its last path segment or the value of its id parameter (group 1). */
	public static final Pattern idPattern = Pattern.compile("(?:[?&](?:id|v)=|/)([\\w-]+)/?(?:[?&#]|$)");
}
