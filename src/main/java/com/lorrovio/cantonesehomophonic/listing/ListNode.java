/*
 * Tree node whose kind is fixed by the constructor chosen. One string gives a root (kind 0), query
 * plus category a branch (kind 1), and the four-argument form a leaf (kind 2) that may be
 * highlighted.
 */
package com.lorrovio.cantonesehomophonic.listing;

import com.lorrovio.cantonesehomophonic.result.Segment;

public class ListNode extends Segment {
  public String query;
  public String category;
  public String label;
  public boolean highlighted;
  private int kind;

  public int getKind() {
    return kind;
  }

  public ListNode(String entry) {
    super("", entry);
    query = entry;
    category = null;
    label = null;
    kind = 0;
    highlighted = false;
  }

  public ListNode(String query, String category) {
    super("", category);
    this.query = query;
    this.category = category;
    label = null;
    kind = 1;
    highlighted = false;
  }

  public ListNode(String query, String category, String label, boolean highlighted) {
    super("", label);
    this.query = query;
    this.category = category;
    this.label = label;
    kind = 2;
    this.highlighted = highlighted;
  }
}
