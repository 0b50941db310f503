/*
 * Shows one page of search-result segments in a list and opens the character details screen for a
 * tapped row. The pager adapter creates it with newInstance and gives it data through setPage
 * before the view exists; onViewCreated then builds the adapter and updateList pushes the stored
 * items into it. onCleared, reached through ClearCallback, reapplies the saved font size and
 * refreshes the rows on the UI thread.
 */
package com.lorrovio.cantonesehomophonic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorrovio.cantonesehomophonic.premium.AppUtils;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.lorrovio.cantonesehomophonic.widget.ClearCallback;

import java.util.ArrayList;
import java.util.List;

public class ResultListFragment extends Fragment implements ClearCallback {
    private int pageIndex;
    List<Segment> items;

    ResultAdapter adapter;
    ListView listView;

    public static ResultListFragment newInstance() {
        ResultListFragment fragment = new ResultListFragment();
        return fragment;
    }

    private void hideKeyboard(View view) {
        AppUtils.hideKeyboard(getContext(), view);
    }

    @Override
    public void onCleared() {
        // Font size is read fresh from the AppSettings singleton, so a changed setting shows up on
        // the next clear.
        AppSettings settings = AppSettings.getInstance();

        adapter.setTextSize(settings.fontSize);
        notifyDataChanged();
    }

    /**
     * Posts the refresh to the UI thread so it can be called from any thread; nothing happens
     * while the fragment is detached or before the adapter is built.
     */
    public void notifyDataChanged() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Uses the row's text up to the first colon, trimmed, as the lookup key; for example "ab : cd"
     * becomes "ab", and text with no colon is used whole.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String filterText = null;
            Object listObject = parent.getItemAtPosition(position);

            if (listObject instanceof Segment)
                filterText = ((Segment)listObject).getText();

            int breakIndex = filterText.indexOf(":");

            if (breakIndex >= 0) {
                filterText = filterText.substring(0, breakIndex).trim();
            }

            // Closes the soft keyboard before leaving the screen, if some view holds focus.
            View currentFocus = getActivity().getCurrentFocus();

            if (currentFocus != null) {
                hideKeyboard(currentFocus);
            }

            // Jump to details page
            MainActivity mainActivity = getMainActivity();
            CharacterInfoActivity.launch(mainActivity, filterText);
        }
    };

    /**
     * Casts the host activity, so this fragment must be hosted by MainActivity.
     */
    public MainActivity getMainActivity() {
        MainActivity mainActivity = (MainActivity)getActivity();
        return mainActivity;
    }

    /**
     * Does nothing until both the adapter (built in onViewCreated) and the items (set by setPage)
     * exist; onViewCreated calls it to show items stored before the view existed.
     */
    public void updateList() {
        if (adapter != null && items != null) {
            adapter.updateItems(items);
            notifyDataChanged();
        }
    }

    /**
     * Only stores the values; the list shows them once updateList runs.
     */
    public void setPage(int index, List<Segment> items) {
        this.pageIndex = index;
        this.items = items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_main_listview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppSettings settings = AppSettings.getInstance();

        // Starts empty; updateList fills it from items.
        adapter = new ResultAdapter(this, new ArrayList<>());
        adapter.setTextSize(settings.fontSize);
        listView = getView().findViewById(R.id.content_main_listview);
        listView.setFastScrollEnabled(true);
        listView.setClickable(true);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        // Any touch on the list closes the keyboard, and returning false lets the list still
        // handle its scrolling and clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        updateList();
    }
}
