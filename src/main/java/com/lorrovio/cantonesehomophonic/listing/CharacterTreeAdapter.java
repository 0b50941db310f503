/*
 * Supplies rows and children for the multi-level list shown by CharacterListFragment. Children are
 * fetched through the EntryLoader each time the library asks for a node's sub-objects. Node kind
 * drives layout and behaviour: kinds 0 and 1 expand, and each kind is indented one theme padding
 * step deeper than the last. Kind-2 leaves get buttons that copy their text or move it into
 * MainActivity's search box.
 */
package com.lorrovio.cantonesehomophonic.listing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorrovio.cantonesehomophonic.MainActivity;
import com.lorrovio.cantonesehomophonic.R;
import com.lorrovio.cantonesehomophonic.premium.AppFlags;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;

import java.util.List;

import pl.openrnd.multilevellistview.ItemInfo;
import pl.openrnd.multilevellistview.MultiLevelListAdapter;

public class CharacterTreeAdapter extends MultiLevelListAdapter {
  private CharacterListFragment fragment;
  private EntryLoader loader;

  /**
   * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
   */
  private class ViewHolder {
    RelativeLayout layout;
    TextView title;
    ImageView arrow;
    ImageView upArrow;
    ImageView copyIcon;
  }

  public CharacterTreeAdapter(CharacterListFragment fragment, EntryLoader loader) {
    this.fragment = fragment;
    this.loader = loader;
    // Replaces the field's default of 12, because that initializer runs before this constructor
    // body.
    textSize = AppSettings.getInstance().fontSize;
  }

  /**
   * Text size in dp, applied to each row as it is bound; setTextSize affects only rows drawn
   * afterwards.
   */
  private int textSize = 12;

  @Override
  public List<?> getSubObjects(Object object) {
    ListNode node = (ListNode) object;
    Context context = fragment.getContext();

    return loader.loadEntries(context, node);
  }

  /**
   * Reads the theme's preferred left padding for expandable list items and multiplies it by the
   * level. With a 32 px padding, a kind-2 node gets 64 px and a kind-0 node none. The TypedArray
   * is recycled after the read, as Android requires.
   */
  private int indentFor(int level) {
    int leftPadding = 0;
    int[] attrs = new int[] { android.R.attr.expandableListPreferredItemPaddingLeft };
    TypedArray ta = fragment.getContext().obtainStyledAttributes(attrs);
    leftPadding = ta.getDimensionPixelSize(0, leftPadding);
    ta.recycle();
    return leftPadding * level;
  }

  private void moveTextToSearchBox(ListNode node) {
    final MainActivity mainActivity = fragment.getMainActivity();

    // When both flags are off, the feature is withheld and a premium dialog is shown instead.
    if (!AppFlags.notificationsEnabled && !AppFlags.analyticsEnabled) {
      mainActivity.showPremiumDialog(R.string.PremiumFeature_MoveTextToSearchBox);
    } else {
      String text = node.getText();

      if (text != null) {
        // leading run of Latin letters
        String leadingLetters = text.replaceFirst("^([a-zA-Z]*).*", "$1");

        // With no leading letters, the part before the first colon is sent trimmed, so "你: nei5"
        // sends "你". Text without a colon is sent whole.
        if (leadingLetters.equals("")) {
          int pos = text.indexOf(":");
          if (pos < 0) {
            mainActivity.applyExternalText(text);
          } else {
            mainActivity.applyExternalText(text.substring(0, pos).trim());
          }
        } else {
          mainActivity.applyExternalText(leadingLetters);
        }
      }
    }
  }

  /**
   * Blank text after trimming is skipped. Only a successful copy shows the toast, and only then
   * does the activity finish, when the closeAppAfterCopy setting is on.
   */
  private void copyText(Segment node) {
    String text = node.getText().trim();
    if (text.equals("")) return;

    MainActivity activity = fragment.getMainActivity();
    if (activity.copyToClipboard(text)) {
      Toast.makeText(fragment.getContext(), R.string.CopiedToClipboard, Toast.LENGTH_SHORT).show();
      if (!AppSettings.getInstance().closeAppAfterCopy) return;
      activity.finish();
    }
  }

  @Override
  public View getViewForObject(Object object, View convertView, ItemInfo viewSettings) {
    View row = convertView;
    ViewHolder holder;

    // A row is inflated only when the list has none to recycle; otherwise the holder saved in its
    // tag is reused.
    if (convertView == null) {
      holder = new ViewHolder();
      row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.multi_level_group_item, null);
      holder.layout = row.findViewById(R.id.layout);
      holder.title = row.findViewById(R.id.text);
      holder.arrow = row.findViewById(R.id.dataItemArrow);
      holder.upArrow = row.findViewById(R.id.upImageView);
      holder.copyIcon = row.findViewById(R.id.copyImageView);
      row.setTag(holder);
    } else {
      holder = (ViewHolder)row.getTag();
    }

    final ListNode node = (ListNode) object;

    // Each visibility is set in both branches, because a recycled row keeps whatever state its
    // previous node left.
    if (viewSettings.isExpandable()) {
      holder.arrow.setVisibility(View.VISIBLE);
      holder.arrow.setImageResource(
              viewSettings.isExpanded() ? R.drawable.arrow_up3 : R.drawable.arrow_down3);
    } else {
      holder.arrow.setVisibility(View.GONE);
    }

    // The indent depth equals the kind, so kind 0, 1 and 2 rows nest visually.
    int indentation = indentFor(node.getKind());
    holder.layout.setPadding(indentation, 0, 0, 0);
    holder.title.setText((String) node.value);
    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

    // Highlighted nodes are blue and all others black. The colour is set on every bind for the
    // same recycling reason.
    if (node.highlighted) {
      holder.title.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.Blue));
    } else {
      holder.title.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.Black));
    }

      // Only kind-2 leaves show the move and copy buttons. Their listeners are rebound on every
      // bind so they act on the node the row now shows.
      if (node.getKind() == 2) {
        holder.upArrow.setVisibility(View.VISIBLE);
        holder.upArrow.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(android.view.View v) {
            moveTextToSearchBox(node);
          }
        });

        holder.copyIcon.setVisibility(View.VISIBLE);
        holder.copyIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(android.view.View v) {
            copyText(node);
          }
        });
      } else {
        holder.upArrow.setVisibility(View.GONE);
        holder.copyIcon.setVisibility(View.GONE);
      }

    return row;
  }

  @Override
  public boolean isExpandable(Object object) {
    ListNode node = (ListNode) object;
    return (node.getKind() == 0 || node.getKind() == 1);
  }

  public void setTextSize(int fontSize) {
    this.textSize = fontSize;
  }
}
