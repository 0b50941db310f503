/*
 * Loads a stroke tree from the dictionary: stroke counts at the root, characters under each count,
 * and phrases under each character.
 */
package com.lorrovio.cantonesehomophonic.listing;

import android.content.Context;

import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.StrokeQueries;
import com.lorrovio.cantonesehomophonic.result.Segment;

import java.util.List;

public class FileEntryLoader extends EntryLoader {
  @Override
  public List<Segment> loadEntries(Context context, ListNode parentNode) {
    List<Segment> result = null;
    DictionaryHelper dbHelper = new DictionaryHelper(context);
    if (parentNode.getKind() == 0) {
      result = StrokeQueries.getCharactersByStroke(dbHelper, parentNode.query);
    } else if (parentNode.getKind() == 1) {
      result = StrokeQueries.getPhrasesByStrokeAndCharacter(dbHelper, parentNode.query, parentNode.category);
    }
    dbHelper.close();
    return result;
  }

  /**
   * Root nodes are the stroke counts.
   */
  public static List<Segment> loadAll(Context context) {
    DictionaryHelper dbHelper = new DictionaryHelper(context);
    List<Segment> result = StrokeQueries.getStrokeCounts(dbHelper);
    dbHelper.close();
    return result;
  }
}
