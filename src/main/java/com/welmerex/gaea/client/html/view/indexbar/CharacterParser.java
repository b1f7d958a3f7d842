package com.welmerex.gaea.client.html.view.indexbar;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin (lower case, no tone marks, no spaces) so lists can be searched
 * and sorted by sound. The platform's ICU transliterator does the conversion.
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The pinyin of text; characters that are not Chinese are kept. */
	public String getSelling(String text) {
		if (text == null) {
			return "";
		}
		return transliterator.transliterate(text).replace(" ", "");
	}
}
