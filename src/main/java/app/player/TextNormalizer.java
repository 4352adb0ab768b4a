/*
 * Turns names into plain text by splitting accented letters, dropping their marks and tidying
 * white space.
 */
package app.player;

import java.text.Normalizer;

/**
 * Plain form of names read from sources.
 */
public final class TextNormalizer
{
	/**
	 * Strip accents and collapse runs of white space into one space
	 * 
	 * @param text the text
	 * @return the plain text
	 */
	public static String normalize(String text)
	{
		// NFD splits "é" into "e" plus a combining accent, and the pattern then removes the
		// accent. A null text throws.
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		
		// For example, " a \t b " becomes "a b".
		return plain.replaceAll("\\s+", " ").trim();
	}
}
