/*
 * Reads a three-level idiom category tree from the dictionary database and turns each row into a
 * ListNode for display. Each level's query takes the keys chosen at the levels above, so callers
 * walk it top down: level-0 names first, then the level-1 names under one level 0, then the
 * level-2 entries under a level-0 and level-1 pair. Every method opens a cursor on the helper's
 * shared database and closes it in a finally block, even when reading a row throws.
 */
package com.lorrovio.cantonesehomophonic.dictionary;

import android.database.Cursor;

import com.lorrovio.cantonesehomophonic.listing.ListNode;
import com.lorrovio.cantonesehomophonic.result.Segment;

import java.util.ArrayList;
import java.util.List;

public class CategoryQueries {
	public static List<Segment> getLevel0Categories(DictionaryHelper dictionaryHelper) {
		Cursor cursor = null;
		try {
			String sql = "select * from idiom_category_level_0 order by sorting";

			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] {});
			List<Segment> list = new ArrayList<Segment>();
			while (cursor.moveToNext()) {
				// retrieve data
				String level0 = cursor.getString(cursor.getColumnIndex("level_0"));

				// create list node
				list.add(new ListNode(level0));
			}

			return list;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Each node carries both the parent level-0 key and its own level-1 name, so a later
	 * getLevel2Categories call can be made straight from a chosen node.
	 */
	public static List<Segment> getLevel1Categories(DictionaryHelper dictionaryHelper, String level0) {
		Cursor cursor = null;
		try {
			String sql = "select level_1 from idiom_category_level_1 where level_0=? order by sorting";

			cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { level0 });
			List<Segment> list = new ArrayList<Segment>();
			while (cursor.moveToNext()) {
				// retrieve data
				String level1 = cursor.getString(cursor.getColumnIndex("level_1"));

				// create list node
				list.add(new ListNode(level0, level1));
			}

			return list;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static List<Segment> getLevel2Categories(DictionaryHelper dictionaryHelper, String level0, String level1) {
		Cursor cursor = null;
		try {
			String sql = null;

			// For the two level-0 names listed here, level1 is matched as a substring of each
			// idiom's source, and phase_text is aliased as level_2 so the loop below reads both
			// branches the same way.
			if (level0.equals("書卷")  || level0.equals("偉人、詩人")) {
				sql = "select phase_text as level_2, phase_text from idiom where source like ? order by phase_text";
				cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { "%" + level1 + "%" });

			} else {
				// The left outer join keeps category entries that have no matching idiom; their
				// phase_text is null, which the loop turns into hasMeaning false. Results are
				// ordered shortest first, then by text.
				sql = "select ic.*, i.phase_text from idiom_category_level_2 ic left outer join idiom i on ic.level_2 = i.phase_text where level_0=? and level_1=? order by length(level_2), level_2";

				cursor = dictionaryHelper.getDatabase().rawQuery(sql, new String[] { level0, level1 });
			}

			List<Segment> list = new ArrayList<Segment>();
			while (cursor.moveToNext()) {
				// retrieve data
				String level2 = cursor.getString(cursor.getColumnIndex("level_2"));

				boolean hasMeaning = !cursor.isNull(cursor.getColumnIndex("phase_text"));

				// create list node
				list.add(new ListNode(level0, level1, level2, hasMeaning));
			}

			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
