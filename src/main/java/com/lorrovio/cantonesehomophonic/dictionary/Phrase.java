/*
 * Holds one row of the phase table and also hosts the phrase searches: the idiom of the day,
 * homophone search by character sounds at the end of a phrase, search by all character sounds, and
 * search by literal characters. The two sound searches first resolve each input character's
 * readings through CharacterEntry.findForCharacters. They then build SQL text with one join group
 * or sub-query per character and read the character_sound view, so they follow whichever table
 * DictionaryHelper.switchCharacterSoundView last selected. The three phrase searches return an
 * empty list for null or empty input and swallow query errors, returning whatever rows were read
 * before the error.
 */
package com.lorrovio.cantonesehomophonic.dictionary;

import android.database.Cursor;

import com.lorrovio.cantonesehomophonic.SearchOptions;
import com.lorrovio.cantonesehomophonic.result.Segment;

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class Phrase {
	public int phaseId;

	public String phaseText;

	public int type;

	/**
	 * Kept as the raw integer column value; StrokeQueries treats 1 as having a meaning.
	 */
	public int hasMeaning;

	public static String getTodayIdiom(DictionaryHelper dictionaryHelper) {
		// The key holds month and day only, e.g. 5 March gives "0305", so the same idiom comes
		// back on that date every year. Locale.ENGLISH keeps the digits ASCII.
		String todayKey = new SimpleDateFormat("MMdd", Locale.ENGLISH).format(new Date());
		Cursor cursor = null;
		try {
			// query database
			String sql = "select * from today_idiom where date_key=?";
			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { todayKey });
			// Only the first matching row is used; "" is returned when none matches.
			while (cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("phase_text"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return "";
	}

	public static List<Segment> findBySoundMatch(DictionaryHelper dictionaryHelper, String phaseText, SearchOptions options) {
		List<Segment> list = new ArrayList<Segment>();
		if (phaseText == null || phaseText.equals("")) {
			return list;
		}

		// With no match mode selected there would be no sound condition to build, so the method
		// returns an empty list without querying.
		if (!options.isExactlySame() && !options.isSound12() && !options.isSound23() && !options.isSound1() && !options.isSound2()) {
			return list;
		}

		List<CharacterEntry> characters = CharacterEntry.findForCharacters(dictionaryHelper, phaseText);
		if (characters.size() == 0) {
			// unknown character
			return list;
		}

		// search database
		Cursor cursor = null;
		try {
			// one character_sound / phase_char pair per character, matched by position from the end of the phrase
			String csTables = "";
			String pcTables = "";
			String csJoin = "";
			String pcJoin = "";
			String pcPositionJoin = "";
			String csConditions = "";

			// For n input characters, pc_i is pinned to position length-(n-i), so the input lines
			// up with the end of each phrase. With n=3, pc1, pc2 and pc3 sit at length-2, length-1
			// and length, and cs_i joins each of those positions to its sound rows.
			for (int i = 1; i <= characters.size(); i++) {
				csTables += String.format("character_sound cs%1$d, ", i);
				pcTables += String.format("phase_char pc%1$d,", i);
				csJoin += String.format("cs%1$d.character=pc%1$d.character and ", i);
				pcJoin += String.format("p.phase_id=pc%1$d.phase_id and ", i);
				pcPositionJoin += String.format("pc%1$d.position=length-%2$d and ", i, characters.size() - i);

				// Each character adds one parenthesised group that ORs together one alternative
				// per reading for each selected mode. The groups are ANDed, so every position must
				// match one of its character's readings.
				csConditions += " and (";

				for (CharacterReading reading : characters.get(i - 1).readings) {
					if (options.isExactlySame()) {
						csConditions += String.format("(cs%4$d.sound1='%1$s' and cs%4$d.sound2='%2$s' and cs%4$d.sound3='%3$s') or ", reading.sound1, reading.sound2,
								reading.sound3, i);
					}
					if (options.isSound12()) {
						csConditions += String.format("(cs%4$d.sound1='%1$s' and cs%4$d.sound2='%2$s') or ", reading.sound1, reading.sound2, reading.sound3, i);
					}
					if (options.isSound23()) {
						csConditions += String.format("(cs%4$d.sound2='%2$s' and cs%4$d.sound3='%3$s') or ", reading.sound1, reading.sound2, reading.sound3, i);
					}
					if (options.isSound1()) {
						csConditions += String.format("(cs%4$d.sound1='%1$s') or ", reading.sound1, reading.sound2, reading.sound3, i);
					}
					if (options.isSound2()) {
						csConditions += String.format("(cs%4$d.sound2='%2$s') or ", reading.sound1, reading.sound2, reading.sound3, i);
					}
				}

				// removeEnd strips the final "or " so the group closes, e.g. "(a) or " becomes
				// "(a) ) ".
				csConditions = StringUtils.removeEnd(csConditions, "or ") + ") ";
			}

			// Rows are ordered by the last character's sound3, which later becomes the segment
			// label. The 1=1 term ends the AND-joined fragments, and p.length > 1 drops
			// single-character phrases.
			String sql = "select distinct cs" + characters.size() + ".sound3 as sound3, p.phase_id as phase_id, p.phase_text, p.type as type, p.has_meaning from  \n" + csTables
					+ " \nphase p, " + StringUtils.chop(pcTables) + "\nwhere \n" + csJoin + '\n' + pcJoin + '\n' + pcPositionJoin
					+ " 1=1 \n" + csConditions + "\nand p.length > 1 order by cs" + characters.size() + ".sound3, length, phase_text";
			cursor = dictionaryHelper.getDatabase().rawQuery(sql, null);

			while (cursor.moveToNext()) {
				// After sound3, columns are read by position (1 phase_id, 2 phase_text, 3 type, 4
				// has_meaning), matching the select list above, so that list must keep its order.
				int currentSound3 = cursor.getInt(cursor.getColumnIndex("sound3"));

				Phrase phrase = new Phrase();
				phrase.phaseId = cursor.getInt(1);
				phrase.phaseText = cursor.getString(2);
				phrase.type = cursor.getInt(3);
				phrase.hasMeaning = cursor.getInt(4);

				// create result segment
				list.add(new Segment(String.valueOf(currentSound3), phrase));
			}
		} catch (Exception e) {
			// return what was found so far
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Find possible phrases according to the sounds of the characters in phaseText.
	 */
	public static List<Phrase> findByCharacterSounds(DictionaryHelper dictionaryHelper, String phaseText) {
		List<Phrase> list = new ArrayList<Phrase>();
		if (phaseText == null || phaseText.equals("")) {
			return list;
		}

		// search database
		Cursor cursor = null;
		try {
			List<CharacterEntry> characters = CharacterEntry.findForCharacters(dictionaryHelper, phaseText);
			if (characters.size() == 0) {
				// unknown character
				return list;
			}

			// one sub-query per character, unioned and grouped so that every character has to match
			StringBuilder sb = new StringBuilder();
			sb.append("select phase_id, phase_text, type, has_meaning from\n");
			sb.append("(\n");

			int i = 1;
			for (CharacterEntry character : characters) {
				if (i != 1) {
					sb.append("union\n");
				}

				// The 'c%d' tag keeps rows from different sub-queries distinct. UNION therefore
				// keeps one row per phrase for each matching input character while still removing
				// repeats within a sub-query; without the tag, a phrase matching two characters
				// would collapse into one row.
				sb.append(String.format("select p.phase_id, p.phase_text, p.type, p.has_meaning, p.length, 'c%d' from phase p, phase_char pc, character_sound cs where p.phase_id = pc.phase_id and pc.character=cs.character\n", i));
				sb.append("and (\n");

				for (CharacterReading reading : character.readings) {
					// Here only an exact match on all three sound parts counts, with one
					// alternative per reading of the character.
					sb.append(String.format("(sound1='%1$s' and sound2='%2$s' and sound3='%3$s') or ", reading.sound1, reading.sound2, reading.sound3));
				}

				// remove trailing 'or '
				sb.setLength(sb.length() - 3);
				sb.append(")\n");

				// Phrases shorter than the input are excluded.
				sb.append(String.format("and length >= %1$d\n", phaseText.length()));

				i++;
			}
			sb.append(")\n");
			// A phrase passes when its row count reaches the input length, one row from each
			// sub-query. For a two-character input, a phrase needs rows tagged c1 and c2.
			sb.append(String.format("group by phase_id, length having count(*) >= %1$d order by length, phase_text", phaseText.length()));
			System.out.println(sb.toString());

			// query database
			cursor = dictionaryHelper.getDatabase().rawQuery(sb.toString(), null);
			while (cursor.moveToNext()) {
				Phrase phrase = new Phrase();
				phrase.phaseId = cursor.getInt(cursor.getColumnIndex("phase_id"));
				phrase.phaseText = cursor.getString(cursor.getColumnIndex("phase_text"));
				phrase.type = cursor.getInt(cursor.getColumnIndex("type"));
				phrase.hasMeaning = cursor.getInt(cursor.getColumnIndex("has_meaning"));

				list.add(phrase);
			}
		} catch (Exception e) {
			// return what was found so far
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static List<Phrase> findByCharacters(DictionaryHelper dictionaryHelper, String phaseText) {
		List<Phrase> list = new ArrayList<Phrase>();
		if (phaseText == null || phaseText.equals("")) {
			return list;
		}

		Cursor cursor = null;
		try {
			String chars = "";
			List<String> args = new ArrayList<String>();
			// Every character, repeats included, gets its own ? placeholder and bind value. For
			// example, input A, A, B gives "?,?,?" with args A, A, B; repeats only widen the IN
			// list.
			for (char c : phaseText.toCharArray()) {
				chars += "?,";
				args.add(String.valueOf(c));
			}

			// phrases containing every distinct character of phaseText
			String sql = String
					.format("select p.phase_id, phase_text, p.type, p.has_meaning, character, count(*) from phase p, phase_char pc where p.phase_id=pc.phase_id and (pc.character in (%1$s)) group by p.phase_id, phase_text "
							+ " having count(distinct pc.character) >= %2$d "
							+ " order by length, phase_text ", StringUtils.chop(chars), new HashSet<String>(args).size());

			// query database
			cursor = dictionaryHelper.getDatabase().rawQuery(sql, args.toArray(new String[0]));
			while (cursor.moveToNext()) {
				Phrase phrase = new Phrase();
				phrase.phaseId = cursor.getInt(cursor.getColumnIndex("phase_id"));
				phrase.phaseText = cursor.getString(cursor.getColumnIndex("phase_text"));
				phrase.type = cursor.getInt(cursor.getColumnIndex("type"));
				phrase.hasMeaning = cursor.getInt(cursor.getColumnIndex("has_meaning"));

				list.add(phrase);
			}
		} catch (Exception e) {
			// return what was found so far
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

}
