// Stand-in for the multi-level list view library (not served by any registry reachable here):
// keeps the visible rows of a tree. An expandable row loads its children once through
// getSubObjects when first expanded; collapsing hides all rows under it.
package pl.openrnd.multilevellistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows keep no depth, so an ItemInfo here reports only whether a row is expandable and
 * expanded. The library's ItemInfo also gives the row's level and its index within that level.
 * Children are fetched once and cached on their node, so a later change in getSubObjects shows
 * only under nodes that have never been expanded.
 */
public abstract class MultiLevelListAdapter {

    class Node implements ItemInfo {
        final Object object;
        List<Node> children;
        boolean expanded;

        Node(Object object) {
            this.object = object;
        }

        @Override
        public boolean isExpandable() {
            return MultiLevelListAdapter.this.isExpandable(object);
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }
    }

    private final List<Node> rows = new ArrayList<>();

    final BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position).object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Node node = rows.get(position);
            return getViewForObject(node.object, convertView, node);
        }
    };

    public abstract List<?> getSubObjects(Object object);

    public abstract boolean isExpandable(Object object);

    public abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    public void setDataItems(List<?> dataItems) {
        rows.clear();
        for (Object object : dataItems) {
            rows.add(new Node(object));
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        listAdapter.notifyDataSetChanged();
    }

    Node getNode(int position) {
        return rows.get(position);
    }

    void toggle(Node node) {
        int position = rows.indexOf(node);
        if (node.expanded) {
            rows.subList(position + 1, position + 1 + visibleBelow(node).size()).clear();
            node.expanded = false;
        } else {
            if (node.children == null) {
                node.children = new ArrayList<>();
                List<?> subObjects = getSubObjects(node.object);
                if (subObjects != null) {
                    for (Object object : subObjects) {
                        node.children.add(new Node(object));
                    }
                }
            }
            node.expanded = true;
            rows.addAll(position + 1, visibleBelow(node));
        }
        notifyDataSetChanged();
    }

    private List<Node> visibleBelow(Node node) {
        List<Node> result = new ArrayList<>();
        for (Node child : node.children) {
            result.add(child);
            if (child.expanded) {
                result.addAll(visibleBelow(child));
            }
        }
        return result;
    }
}
