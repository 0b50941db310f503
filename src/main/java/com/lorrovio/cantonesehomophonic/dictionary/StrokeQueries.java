/*
 * Builds a three-step browse by stroke count over the first character of each phrase: the distinct
 * stroke counts, then the first characters with a given count, then the phrases that start with
 * one such character. Every query joins phase, phase_char and character with pc.position = 1. Each
 * result row becomes a ListNode carrying the keys chosen at earlier steps. Cursors are closed in
 * finally blocks, and exceptions reach the caller.
 */
package com.lorrovio.cantonesehomophonic.dictionary;

import android.database.Cursor;

import com.lorrovio.cantonesehomophonic.listing.ListNode;
import com.lorrovio.cantonesehomophonic.result.Segment;

import java.util.ArrayList;
import java.util.List;

public class StrokeQueries {
	public static List<Segment> getStrokeCounts(DictionaryHelper dictionaryHelper) {
		Cursor cursor = null;
		try {
			// Unlike the next two queries, this one does not filter on has_meaning, so it can list
			// a stroke count for which getCharactersByStroke then returns no characters.
			String sql = "select distinct strokes from phase p, phase_char pc, character c where p.phase_id=pc.phase_id and pc.character = c.character and pc.position = 1 order by strokes, length(phase_text), phase_text";

			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] {});
			List<Segment> list = new ArrayList<Segment>();
			while (cursor.moveToNext()) {
				// retrieve data
				String strokes = cursor.getString(cursor.getColumnIndex("strokes"));

				// create list node
				list.add(new ListNode(strokes));
			}

			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static List<Segment> getCharactersByStroke(DictionaryHelper dictionaryHelper, String strokes) {
		Cursor cursor = null;
		try {
			// Only phrases with has_meaning=1 count, and distinct leaves one row per first
			// character.
			String sql = "select distinct c.character from phase p, phase_char pc, character c where p.phase_id=pc.phase_id and pc.character = c.character and pc.position = 1 and has_meaning=1 and strokes=? order by strokes, length(phase_text), phase_text";

			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { strokes });
			List<Segment> list = new ArrayList<Segment>();
			while (cursor.moveToNext()) {
				// retrieve data
				String character = cursor.getString(cursor.getColumnIndex("character"));

				// create list node
				list.add(new ListNode(strokes, character));
			}

			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * category2 is the first character picked from getCharactersByStroke's nodes and is matched
	 * exactly.
	 */
	public static List<Segment> getPhrasesByStrokeAndCharacter(
			DictionaryHelper dictionaryHelper, String strokes,
			String category2) {
		Cursor cursor = null;
		try {
			String sql = "select p.*, c.character, c.strokes from phase p, phase_char pc, character c where p.phase_id=pc.phase_id and pc.character = c.character and pc.position = 1 and has_meaning=1 and strokes=? and c.character = ? order by strokes, length(phase_text), phase_text";

			cursor = dictionaryHelper.getDatabase().rawQuery(sql,
					new String[] { strokes, category2 });
			List<Segment> list = new ArrayList<Segment>();
			while (cursor.moveToNext()) {
				// retrieve data
				String phaseText = cursor.getString(cursor
						.getColumnIndex("phase_text"));
				// The query already requires has_meaning=1, so this comparison is true for every
				// row returned.
				boolean hasMeaning = cursor.getInt(cursor
						.getColumnIndex("has_meaning")) == 1;

				// create list node
				list.add(new ListNode(strokes, category2, phaseText, hasMeaning));
			}

			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
