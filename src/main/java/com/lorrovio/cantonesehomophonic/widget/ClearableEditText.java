package com.lorrovio.cantonesehomophonic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.lorrovio.cantonesehomophonic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An extended EditText field which displays a clickable drawable, when the field is not empty.
 * 
 * When the field is not empty and has focus, a clear icon is displayed inside the text field (on the right side by default).
 * Clicking this icon will <b>clear the text field's contents</b>
 * 
 * <h1>Usage</h1>
 * <ul>
 * <li>Declare a ClearableEditText field in your activity layout xml (instead the usuall EditText)</li>
 * <li>Register the ClearableEditText field in you activity code: {@code mMyClearableEdtField.setListener(this);}</li>
 * <li>Implement the ClearListener interface in your activity code: 
 *   {@code public void onClear() {
 *        //do whatever you want to do after the clear icon is clicked
 *    }
 * }
 * 
 * 
 * 
 * <h1>To Display the Clear Icon</h1>
 * Simply put a drawable inside the xml layout this way: android:drawableRight="@android:drawable/ic_menu_close_clear_cancel"
 * If no drawable is set at the icon location, a built-in icon is used.
 * 
 *
 */

public class ClearableEditText extends AppCompatAutoCompleteTextView implements View.OnTouchListener, View.OnFocusChangeListener, TextChangeWatcher.TextChangeCallback {


 

	/** Notified after the clear icon has cleared the text */
	public interface ClearListener {
		void onClear();
	}

	/** The defined location of the clear icon */
	public enum IconLocation {
		/** clear icon on the left  */
		LEFT(0),
		/** clear icon on the right  */
		RIGHT(2);

		/**
		 * Index into getCompoundDrawables(), whose slots are ordered left, top, right, bottom.
		 */
		final int drawableIndex;		
		IconLocation(int drawableIndex) {
			this.drawableIndex = drawableIndex;
		}
	}

	private ClearListener clearListener;

	/** The User's listener - need to work with a listener **/
	private OnTouchListener userTouchListener;
	private OnFocusChangeListener userFocusListener;
	private Drawable clearIcon;

	/** Adapter for the incremental search suggestions **/
	private ArrayAdapter<String> suggestionAdapter = null;
	private IconLocation iconLocation = IconLocation.RIGHT;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		// These go to super, because the overridden setters below only store the user's listeners,
		// which this class calls after its own handling.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		// Reports every text change, so the icon can appear or disappear while typing.
		addTextChangedListener(new TextChangeWatcher(this, this));
		updateClearIcon();
		// The icon starts hidden. clearIcon already holds the layout's drawable, so it can be
		// shown again later.
		setClearIconVisible(false);
	}

	private void updateClearIcon() {
		/** from Drawable,
		 * 0: left, 1 : top, 2 : right, 3 : bottom
		 */

		clearIcon = null;
		if(this.iconLocation != null) {
			// A drawable set in the layout at the icon location becomes the clear icon.
			this.clearIcon = getCompoundDrawables()[iconLocation.drawableIndex];
		}

		if(clearIcon == null) {
			/** No icon define --> user the build in icon  */
			clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
		}

		/**Check if the icon is too big **/
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// Height needed to fit the icon. For example, padding 8 + 8 and an icon 24 high give a
		// minimum of 40.
		int minHeight = getPaddingTop() + clearIcon.getIntrinsicHeight() + getPaddingBottom();


		if (getSuggestedMinimumHeight() < minHeight) {

			/** the icon is bigger than the size of the textfield, adjust this textfield's minimum height  */
			setMinimumHeight(minHeight);
		} 
	}

	/**
	 * Null when the icon is hidden or no location is set; callers use this as the visibility test.
	 */
	private Drawable getDisplayedDrawable() {
		if(this.iconLocation != null) {
			return getCompoundDrawables()[iconLocation.drawableIndex];

		}
		return null;
	}

	@Override
	public void onTextChange(EditText view, String text) {
		// Changes made while unfocused never show the icon.
		if(isFocused()) {
			setClearIconVisible(hasText(text));
		}
	}

	public boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}

	public boolean hasText(CharSequence str) {
		return !isEmpty(str);
	}



	/* ##########################################################
	 * 
	 * Standard Interface for EditText
	 * 
	 * ##########################################################
	 */

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			// On focus, the icon shows only if the field already has text.
			setClearIconVisible(hasText(getText()));

		} else {
			setClearIconVisible(false);
		}

		if (userFocusListener != null){
			userFocusListener.onFocusChange(v, hasFocus);
		}
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {


		// Only a shown icon is hit-tested; otherwise every touch goes to the user's listener.
		if (getDisplayedDrawable() != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Hit area for RIGHT runs from width - paddingRight - iconWidth to width. For example,
			// width 300, padding 10 and icon 24 give x 266 to 300. For LEFT it runs from 0 to
			// paddingLeft + iconWidth.
			int left = (iconLocation == IconLocation.LEFT) ? 0 : (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
			int right = (iconLocation == IconLocation.LEFT) ? getPaddingLeft() + clearIcon.getIntrinsicWidth() : getWidth();
			// The whole view height counts, so only x limits the hit.
			boolean tappedX = (x >= left && x <= right && y >= 0 && y <= (getBottom() - getTop()));

			if (tappedX) {

				/** x location is inside the clear icon  **/
				if (event.getAction() == MotionEvent.ACTION_UP) {

					/** pop up the keyboard, just in case. */
					try {
						InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// Any exception from the input method is swallowed, and clearing still
						// goes ahead.
						imm.showSoftInput(this, 0);
					} catch (Exception e) {
					}

					// This fires onTextChange, which hides the icon while the field is focused.
					setText("");
					if (clearListener != null) {
						/** Perform the onClear() method of the registered callback */
						clearListener.onClear();
					}
				}
				// Every event on the icon, not just ACTION_UP, is consumed so it reaches neither
				// the user's listener nor the field's own touch handling.
				return true;
			}
		}

		/** Touches outside the clear icon go to the user's listener **/
		if (userTouchListener != null) {
			return userTouchListener.onTouch(view, event);
		} else {
			return false;
		}
	}

	protected void setClearIconVisible(boolean visible) {

		Drawable[] cd = getCompoundDrawables();
		// Drawables are reset only when visibility actually changes.
		boolean wasVisible = (getDisplayedDrawable() != null);
		if(visible != wasVisible) {
			Drawable newDraw0 = cd[0];
			Drawable newDraw1 = cd[1];
			Drawable newDraw2 = cd[2];
			Drawable newDraw3 = cd[3];
			if (iconLocation == IconLocation.LEFT) {
				newDraw0 = (visible ? clearIcon : null);
			}

			if (iconLocation == IconLocation.RIGHT) {
				newDraw2 = (visible ? clearIcon : null);
			}
			// This calls super so that updateClearIcon does not run. That would read back the
			// emptied slot and swap in the built-in icon.
			super.setCompoundDrawables(newDraw0, newDraw1, newDraw2, newDraw3);
		}
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {	
		super.setCompoundDrawables(left, top, right, bottom);
		// A drawable set from code at the icon location becomes the new clear icon.
		updateClearIcon();
	}

	public void setIconLocation(IconLocation location) {
		this.iconLocation = location;
		updateClearIcon();
	}

	public void setIncrementalSearchList(List<String> recordList) {
		// The first call creates and attaches the adapter; later calls replace its contents.
		if(suggestionAdapter == null) {
			suggestionAdapter = new ArrayAdapter<String>(getContext(), R.layout.single_line_listitem, new ArrayList<String>(recordList));
			setAdapter(suggestionAdapter);		
		} else {
			suggestionAdapter.clear();
			suggestionAdapter.addAll(recordList);
		}
		suggestionAdapter.notifyDataSetChanged();
	}


	public void setListener(ClearListener eventHandler) {
		this.clearListener = eventHandler;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		// Only stored. Focus events always reach this view first, which forwards them.
		this.userFocusListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// Only stored. onTouch forwards touches that miss the icon.
		this.userTouchListener = listener;
	}

}
