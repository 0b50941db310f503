// Stand-in for the multi-level list view library (not served by any registry reachable here): a
// list of nested rows. Tapping a group expands or collapses it and tells the listener's
// onGroupItemClicked; tapping a leaf tells onItemClicked.
package pl.openrnd.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiLevelListView extends ListView {

    private MultiLevelListAdapter adapter;
    private pl.openrnd.multilevellistview.OnItemClickListener itemClickListener;

    public MultiLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemClickListener((parent, view, position, id) -> {
            MultiLevelListAdapter.Node node = adapter.getNode(position);
            if (node.isExpandable()) {
                adapter.toggle(node);
                if (itemClickListener != null) {
                    itemClickListener.onGroupItemClicked(this, view, node.object, node);
                }
            } else if (itemClickListener != null) {
                itemClickListener.onItemClicked(this, view, node.object, node);
            }
        });
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter.listAdapter);
    }

    public void setOnItemClickListener(pl.openrnd.multilevellistview.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
