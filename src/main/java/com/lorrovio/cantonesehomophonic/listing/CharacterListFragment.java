/*
 * Hosts a tree of dictionary entries and opens CharacterInfoActivity for a tapped leaf. The caller
 * passes the root nodes and an EntryLoader through setData before the view exists. onViewCreated
 * then builds a CharacterTreeAdapter around that loader, binds it to the MultiLevelListView and
 * feeds it the roots. Touches on the list hide the soft keyboard, and onCleared reapplies the font
 * size from AppSettings and redraws the rows.
 */
package com.lorrovio.cantonesehomophonic.listing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.lorrovio.cantonesehomophonic.CharacterInfoActivity;
import com.lorrovio.cantonesehomophonic.MainActivity;
import com.lorrovio.cantonesehomophonic.R;
import com.lorrovio.cantonesehomophonic.premium.AppUtils;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.lorrovio.cantonesehomophonic.widget.ClearCallback;

import java.util.List;

import pl.openrnd.multilevellistview.ItemInfo;
import pl.openrnd.multilevellistview.MultiLevelListView;
import pl.openrnd.multilevellistview.OnItemClickListener;

public class CharacterListFragment extends Fragment implements ClearCallback {

  MultiLevelListView listView;
  CharacterTreeAdapter adapter;
  /**
   * Set by setData and read only in onViewCreated, so assigning them after the view exists does
   * not reach the adapter already built.
   */
  EntryLoader loader;
  List<ListNode> items;

  private void hideKeyboard(View view) {
    AppUtils.hideKeyboard(getContext(), view);
  }

  /**
   * Returns false so the touch is not consumed, and the list still scrolls and takes taps after
   * the keyboard is hidden.
   */
  private boolean onListTouch(View view, MotionEvent motionEvent) {
    hideKeyboard(view);
    return false;
  }

  /**
   * Keeps only the tapped Segment's text before the first colon, trimmed, and opens the info
   * screen with it; for example "好: hou2" becomes "好".
   */
  public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

      Object o = parent.getItemAtPosition(position);
      String item = null;

      if (o instanceof Segment) {
        item = ((Segment) o).getText();
      }

      // retrieve item value before ":"
      int pos = item.indexOf(":");
      if (pos >= 0) {
        item = item.substring(0, pos).trim();
      }

      // The keyboard helper needs a view, so it runs only when some view in the activity holds
      // focus.
      View currentFocus = getActivity().getCurrentFocus();
      if (currentFocus != null) {
        hideKeyboard(currentFocus);
      }

      CharacterInfoActivity.launch(getMainActivity(), item);
    }
  };

  /**
   * Stores the position under the "Position" argument key, so it is restored with the fragment
   * when Android re-creates it.
   */
  public static CharacterListFragment newInstance(int position) {
    CharacterListFragment f = new CharacterListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("Position", position);
    f.setArguments(bundle);

    return f;
  }

  @Override
  public void onCleared() {
    // Rereads the font size from the settings before redrawing the rows, so the adapter uses the
    // current value.
    AppSettings settings = AppSettings.getInstance();
    adapter.setTextSize(settings.fontSize);
    refreshList();
  }

  /**
   * Posts the redraw to the UI thread so callers on any thread can use it. Does nothing when the
   * fragment has no activity or the adapter has not been built yet.
   */
  public void refreshList() {
    Activity activity = getActivity();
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

  public MainActivity getMainActivity() {
    return ((MainActivity)getActivity());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.content_main_multiple_listview, container, false);
    return view;
  }

  /**
   * Must run before the view is created, because onViewCreated reads both values to build the
   * adapter.
   */
  public void setData(List<ListNode> items, EntryLoader loader) {
    this.items = items;
    this.loader = loader;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    AppSettings settings = AppSettings.getInstance();

    // A new adapter is made on each view creation, using the loader stored by setData.
    adapter = new CharacterTreeAdapter(this, loader);
    adapter.setTextSize(settings.fontSize);

    // view
    listView = getView().findViewById(R.id.content_main_multiplelistview);
    listView.setClickable(true);
    listView.setAdapter(adapter);
    // Without items from setData the list stays empty.
    if (items != null) {
      adapter.setDataItems(items);
    }
    listView.setOnTouchListener((view1, motionEvent) -> CharacterListFragment.this.onListTouch(view1, motionEvent));

    listView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClicked(MultiLevelListView listView, View view, Object object, ItemInfo viewSettings) {
        Segment node = (ListNode) object;
        CharacterInfoActivity.launch(getActivity(), (String) node.value);
      }

      @Override
      public void onGroupItemClicked(MultiLevelListView listView, View view, Object object, ItemInfo viewSettings) {
      }
    });
  }
}
