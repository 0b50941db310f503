// Stand-in for lapism's SearchView library (not served by any registry reachable here): the
// adapter of the suggestion list under the search box. Tapping a row tells every item-click
// listener the row's position.
package com.lapism.searchview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every suggestion exactly as given, one simple_list_item_1 row each, in a ListView.
 * Lapism's adapter is a RecyclerView adapter that filters its rows against the typed query.
 */
public class SearchAdapter extends BaseAdapter {

    public interface OnSearchItemClickListener {
        void onSearchItemClick(View view, int position);
    }

    private final Context context;
    private final List<OnSearchItemClickListener> listeners = new ArrayList<>();
    private List<SearchItem> suggestions = new ArrayList<>();

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public List<SearchItem> getSuggestionsList() {
        return suggestions;
    }

    void setSuggestionsList(List<SearchItem> suggestions) {
        this.suggestions = suggestions;
    }

    public void addOnItemClickListener(OnSearchItemClickListener listener) {
        listeners.add(listener);
    }

    void onItemClick(View view, int position) {
        for (OnSearchItemClickListener listener : listeners) {
            listener.onSearchItemClick(view, position);
        }
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public SearchItem getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getText());
        return view;
    }
}
