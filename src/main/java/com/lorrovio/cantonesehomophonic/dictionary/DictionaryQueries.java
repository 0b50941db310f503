/*
 * Static lookups against the dictionary database: English-to-Chinese words, English meanings and
 * prefix completion, idiom details, and per-character pronunciations. Each method runs one
 * parameterised query on the helper's shared connection, copies the rows into a list or an entry,
 * and closes the cursor in a finally block. None of them catch exceptions, so query errors reach
 * the caller. findIdioms uses toLikePattern for its loose matching.
 */
package com.lorrovio.cantonesehomophonic.dictionary;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DictionaryQueries {
	public static List<Phrase> findPhrasesByEnglishWord(DictionaryHelper dictionaryHelper, String englishWord) {
		List<Phrase> list = new ArrayList<Phrase>();

		Cursor cursor = null;
		try {
			// query database
			String sql = "select chinese_word, p.* from english_dictionary e left outer join phase p on e.chinese_word = p.phase_text where english_word = ?";
			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { englishWord });

			while (cursor.moveToNext()) {
				Phrase phrase = new Phrase();
				phrase.phaseText = cursor.getString(cursor.getColumnIndex("chinese_word"));

				// this chinese word is a phrase?
				if (!cursor.isNull(cursor.getColumnIndex("type"))) {
					phrase.type = cursor.getInt(cursor.getColumnIndex("type"));
				}
				if (!cursor.isNull(cursor.getColumnIndex("has_meaning"))) {
					phrase.hasMeaning = cursor.getInt(cursor.getColumnIndex("has_meaning"));
				}

				list.add(phrase);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static List<String> findEnglishWordsByChinese(DictionaryHelper dictionaryHelper, String chineseWord) {
		List<String> list = new ArrayList<String>();

		Cursor cursor = null;
		try {
			// query database
			String sql = "select english_word, chinese_word from english_dictionary where chinese_word like ? order by english_word";
			// chineseWord may occur anywhere inside chinese_word. Each hit is formatted as english
			// then Chinese in parentheses, e.g. english_word apple with chinese_word X gives
			// "apple (X)".
			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { "%" + chineseWord + "%" });

			while (cursor.moveToNext()) {
				list.add(String.format("%s (%s)", cursor.getString(cursor.getColumnIndex("english_word"))
						, cursor.getString(cursor.getColumnIndex("chinese_word"))));

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public static String findMeaningByEnglishWord(DictionaryHelper dictionaryHelper, String englishWord) {
		Cursor cursor = null;
		try {
			// query database
			String sql = "select meaning from english_meaning where english_word = ?";

			// The word is lowercased before the exact comparison. The loop returns the first row's
			// meaning at once, and "" is returned when no row matches.
			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { englishWord.toLowerCase() });


			while (cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("meaning"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return "";
	}

	public static List<String> findEnglishWordsByPrefix(DictionaryHelper dictionaryHelper, String prefix) {
		List<String> list = new ArrayList<String>();

		Cursor cursor = null;
		try {
			// query database
			String sql = "select distinct english_word from english_meaning where english_word like ? order by english_word";

			// The lowercased prefix plus '%' gives a starts-with match, e.g. "Ca" becomes "ca%".
			// distinct drops repeats of a word that has several meaning rows.
			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { prefix.toLowerCase() + "%" });

			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("english_word")));

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public static List<DictionaryLink> findIdioms(DictionaryHelper dictionaryHelper, String phaseText, int type, boolean strictMatch) {
		List<DictionaryLink> list = new ArrayList<DictionaryLink>();
		Cursor cursor = null;

		try {
			// Type 0 searches the idiom table alone. Any other type joins phase on phase_text and
			// keeps only idioms whose phase row has that type. strictMatch chooses exact equality;
			// otherwise toLikePattern gives an in-order loose match.
			if (type == 0) {
				cursor = strictMatch ? dictionaryHelper.getDatabase().rawQuery("select *  from idiom where phase_text=? order by phase_text", 
						new String[] { phaseText }) : dictionaryHelper.getDatabase().rawQuery("select *  from idiom where phase_text like ? order by phase_text",
								new String[] { toLikePattern(phaseText) });
			} else {
				cursor = strictMatch ? dictionaryHelper.getDatabase().rawQuery("select idiom.*  from idiom, phase where idiom.phase_text = phase.phase_text and  idiom.phase_text=? and type = ? order by idiom.phase_text",
						new String[] { phaseText, String.valueOf(type) }) : dictionaryHelper.getDatabase().rawQuery("select idiom.*  from idiom, phase where  idiom.phase_text = phase.phase_text and idiom.phase_text like ? and type = ? order by idiom.phase_text",
								new String[] { toLikePattern(phaseText), String.valueOf(type) });
			}
			
			// The joined queries select only idiom.*, so in both branches these column names
			// resolve to idiom columns.
			while (cursor.moveToNext()) {
				DictionaryLink ds = new DictionaryLink();

				ds.idiom = cursor.getString(cursor.getColumnIndex("phase_text"));
				ds.zhuYin = cursor.getString(cursor.getColumnIndex("zhu_yin"));
				ds.pinYin = cursor.getString(cursor.getColumnIndex("pin_yin"));
				ds.meaning = cursor.getString(cursor.getColumnIndex("meaning"));
				ds.source = cursor.getString(cursor.getColumnIndex("source"));
				ds.sourceDescription = cursor.getString(cursor.getColumnIndex("source_desc"));
				ds.bookSource = cursor.getString(cursor.getColumnIndex("book_source"));
				ds.example = cursor.getString(cursor.getColumnIndex("example"));
				ds.similarIdioms = cursor.getString(cursor.getColumnIndex("similar_idiom"));
				ds.oppositeIdioms = cursor.getString(cursor.getColumnIndex("opposite_idiom"));
				

				list.add(ds);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	// surrounds every character with '%' for a loose LIKE match
	public static String toLikePattern(String phaseText) {
		// Starting with '%' also covers empty input: "" gives "%", which matches everything. "ab"
		// gives "%a%b%", which matches any text with an a followed later by a b.
		String result = "%";
		for (char c : phaseText.toCharArray()) {
			result += String.valueOf(c) + "%";
		}

		return result;
	}

	public static CharacterEntry loadCharacterMeanings(DictionaryHelper dictionaryHelper, CharacterEntry characterEntry) {
		// Earlier pronunciations are cleared first, so only this query's rows remain. The entry
		// passed in is filled and then returned itself.
		characterEntry.clearPronunciations();

		Cursor cursor = null;
		try {
			String sql = "select zhuyin, meaning from character_meaning where character=? order by zhuyin";
			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { characterEntry.character });
			while (cursor.moveToNext()) {
				characterEntry.putPronunciation(cursor.getString(cursor.getColumnIndex("zhuyin")), cursor.getString(cursor.getColumnIndex("meaning")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return characterEntry;
	}
}
