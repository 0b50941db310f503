// Stand-in for the multi-level list view library (not served by any registry reachable here):
// told of taps on leaves and on groups.
package pl.openrnd.multilevellistview;

import android.view.View;

public interface OnItemClickListener {
    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
