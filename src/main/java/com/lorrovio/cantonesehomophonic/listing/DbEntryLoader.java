/*
 * Loads a category tree from the dictionary database, one level per call, with loadAll giving the
 * roots.
 */
package com.lorrovio.cantonesehomophonic.listing;

import android.content.Context;

import com.lorrovio.cantonesehomophonic.dictionary.CategoryQueries;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.result.Segment;

import java.util.List;

public class DbEntryLoader extends EntryLoader {
  @Override
  public List<Segment> loadEntries(Context context, ListNode parentNode) {
    List<Segment> result = null;
    DictionaryHelper dbHelper = new DictionaryHelper(context);

    if (parentNode.getKind() == 0) {
      result = CategoryQueries.getLevel1Categories(dbHelper, parentNode.query);
    } else if (parentNode.getKind() == 1) {
      result = CategoryQueries.getLevel2Categories(dbHelper, parentNode.query, parentNode.category);
    }

    dbHelper.close();
    return result;
  }

  /**
   * Root nodes come from the level-0 categories.
   */
  public static List<Segment> loadAll(Context context) {
    DictionaryHelper dbHelper = new DictionaryHelper(context);
    List<Segment> result = CategoryQueries.getLevel0Categories(dbHelper);
    dbHelper.close();
    return result;
  }
}
