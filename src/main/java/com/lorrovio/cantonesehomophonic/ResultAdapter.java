/*
 * Binds a list of Segment results to list rows, picking a row layout from the type of each
 * segment's value and filling in its text, color, size and optional unit symbol. Rows with text
 * get two buttons. One copies the text through the main activity. The other puts part of the text
 * into the search box, or shows a premium dialog when both app flags are off. The segment list
 * belongs to the caller and is refilled in place by updateItems, and the font size comes from
 * settings at construction and can be changed with setTextSize.
 */
package com.lorrovio.cantonesehomophonic;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorrovio.cantonesehomophonic.dictionary.CharacterEntry;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.premium.AppFlags;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.result.TextHolder;
import com.lorrovio.cantonesehomophonic.result.TextToken;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.lorrovio.cantonesehomophonic.unit.ConversionResult;

import java.util.List;

public class ResultAdapter extends BaseAdapter implements ListAdapter {
    private ResultListFragment fragment;
    /**
     * Same list object the constructor received; updateItems empties and refills it in place, so
     * the caller's list changes with it.
     */
    private List<Segment> items;
    /**
     * Size in dip for the item and unit text; the constructor replaces this initial value with the
     * settings font size.
     */
    private int textSize = 12;

    public ResultAdapter(ResultListFragment fragment, List<Segment> items) {
        this.fragment = fragment;
        this.items = items;
        this.textSize = AppSettings.getInstance().fontSize;
    }

    /**
     * Whitespace-only text is ignored with no toast; the toast and the optional close of the
     * activity happen only when the activity reports the copy succeeded.
     */
    private void copyToClipboard(Segment segment) {
        String text = segment.getText().trim();
        if (text.equals(""))
            return;

        MainActivity activity = fragment.getMainActivity();
        if (activity.copyToClipboard(text)) {
            Toast.makeText(fragment.getContext(), R.string.CopiedToClipboard, Toast.LENGTH_SHORT).show();
            AppSettings settings = AppSettings.getInstance();
            if (settings.closeAppAfterCopy)
                activity.finish();
        }
    }

    private void moveToSearchBox(Segment segment) {
        MainActivity activity = fragment.getMainActivity();
        // With both flags off only the premium dialog is shown and the search box is left
        // unchanged.
        if (!AppFlags.notificationsEnabled && !AppFlags.analyticsEnabled)
            activity.showPremiumDialog(R.string.PremiumFeature_MoveTextToSearchBox);
        else {
            String string = segment.getText();
            if (string != null) {
                // Keeps the run of ASCII letters at the start, e.g. "hello world" gives "hello";
                // text starting with any other character gives an empty string.
                String extracted = string.replaceFirst("^([a-zA-Z]*).*", "$1");
                if (extracted.equals("")) {
                    // Without leading letters the trimmed text before the first colon is used,
                    // e.g. "123 : abc" gives "123"; with no colon the whole text is applied.
                    int findColon = string.indexOf(":");
                    if (findColon < 0) {
                        activity.applyExternalText(string);
                    } else {
                        extracted = string.substring(0, findColon).trim();
                        activity.applyExternalText(extracted);
                    }
                } else
                    activity.applyExternalText(extracted);
            }
        }
    }

    /**
     * No change notification is sent from this method, so the list view is not told about the new
     * rows here.
     */
    public void updateItems(List<Segment> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public int getCount() {
        return items.size();
    }

    public Segment getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so they don't follow a segment across updateItems.
     */
    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns, because list views keep recycled views
        // per type index.
        return 4;
    }

    public int getItemViewType (int position) {
        // Character-entry arrays, phrases and any other value use the default row; text holders
        // get the alert row and text tokens the idiom row.
        Segment segment = getItem(position);
        if (segment.value instanceof CharacterEntry[]) {
            return 0;
        } else if (segment.value instanceof Phrase) {
            return 0;
        } else if (segment.value instanceof TextHolder) {
            return 1;
        } else if (segment.value instanceof TextToken) {
            return 3;
        } else
            return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view only comes back for a row of the same type, so inflation runs just for
        // fresh rows and every property set below must be set again on each binding.
        View view = convertView;
        int viewType = getItemViewType(position);

        if (view == null) {
            switch (viewType) {
                case 0:
                    // default layout, which describes the primary result.
                    view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.content_main_listitem, parent, false);
                    break;
                case 1:
                    // display warning info.
                    view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.content_main_listitem_alert, parent, false);
                    break;
                case 2:
                    // display sound related results.
                    view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.content_main_listitem_sound3, parent, false);
                    break;
                case 3:
                    // display the idiom of the day.
                    view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.content_idiom_of_the_day, parent, false);
                    break;
            }
        }

        final Segment segment = getItem(position);
        String text = segment.getText();
        int count = segment.getCount();
        final boolean hasText = segment.hasText();

        // Layouts may lack some of these views, so each lookup is null-checked before use.
        TextView resultItem = view.findViewById(R.id.item);
        if (resultItem != null && text != null) {
            resultItem.setText(text);
            resultItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            // Segments with a count of one and idiom rows show in blue, all others in black; both
            // branches set a color so a recycled row doesn't keep the old one.
            if (count == 1 || viewType == 3) {
                resultItem.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.Blue));
            } else {
                resultItem.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.Black));
            }
        }

        TextView unitItem = view.findViewById(R.id.item_unit);
        // The unit symbol shows only for conversion results in the default row; it is hidden and
        // the alignment reset otherwise so a recycled row does not keep an old symbol or alignment.
        if (viewType == 0 && unitItem != null) {
            if (segment.isConversion()) {
                unitItem.setVisibility(View.VISIBLE);
                unitItem.setText(((ConversionResult)segment.value).symbol);
                unitItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                unitItem.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.Black));
                resultItem.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

            } else {
                unitItem.setVisibility(View.GONE);
                resultItem.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
            }


        }

        // Each button is shown with a new listener that captures this row's segment only when the
        // segment has text, and hidden otherwise so a recycled row offers no action for an earlier
        // segment.
        ImageView upImageView = view.findViewById(R.id.upImageView);
        ImageView copyImageView = view.findViewById(R.id.copyImageView);
        if (upImageView != null) {
            if (hasText) {
                upImageView.setVisibility(View.VISIBLE);
                upImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveToSearchBox(segment);
                    }
                });
            } else {
                upImageView.setVisibility(View.GONE);
            }
        }

        if (copyImageView != null) {
            if (hasText) {
                copyImageView.setVisibility(View.VISIBLE);
                copyImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyToClipboard(segment);
                    }
                });
            } else {
                copyImageView.setVisibility(View.GONE);
            }

        }


        return view;
    }

    /**
     * Applies to rows bound after the call; rows already on screen keep their size until rebound.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
