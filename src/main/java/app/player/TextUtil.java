/*
 * Swaps null for a fallback; an empty string is kept as it is.
 */
package app.player;

/**
 * Text helpers.
 */
public final class TextUtil
{
	/**
	 * @return text, or fallback when text is null
	 */
	public static String orDefault(String text, String fallback)
	{
		return text != null ? text : fallback;
	}
}
