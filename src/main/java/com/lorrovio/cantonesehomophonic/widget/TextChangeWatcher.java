/*
 * Adapts Android's TextWatcher to a one-method callback. Only onTextChanged does work: it passes
 * on the EditText given at construction and the new text as a String. The before and after hooks
 * do nothing.
 */
package com.lorrovio.cantonesehomophonic.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher {

	public interface TextChangeCallback {
		/** If a field need to listen to the OnTextChanged callback,
		 * Implement this interface */
		public void onTextChange(EditText view, String string);
	}

	private final EditText editText;
	private final TextChangeCallback callback;

	public TextChangeWatcher(EditText editText,TextChangeCallback callback) {
		this.editText = editText; 
		this.callback = callback;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Passes the whole current text, not only the span given by start and count.
		callback.onTextChange(this.editText, s.toString());
	}

}
