/*
 * Fetches a node's children for CharacterTreeAdapter each time that node is expanded.
 */
package com.lorrovio.cantonesehomophonic.listing;

import android.content.Context;

import com.lorrovio.cantonesehomophonic.result.Segment;

import java.util.List;

public abstract class EntryLoader {
  public abstract List<Segment> loadEntries(Context context, ListNode parentNode);
}
