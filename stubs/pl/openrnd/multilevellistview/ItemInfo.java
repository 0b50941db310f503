// Stand-in for the multi-level list view library (not served by any registry reachable here):
// what a row of the tree knows of its place.
package pl.openrnd.multilevellistview;

public interface ItemInfo {
    boolean isExpandable();

    boolean isExpanded();
}
