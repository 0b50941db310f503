// Stand-in for lapism's SearchView library (not served by any registry reachable here): a text
// box that reports every change and every submit to its query listener, a voice icon that asks
// the system for speech input, and a suggestion list under the box. It draws one plain style, so
// the style setters change nothing.
package com.lapism.searchview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * The suggestion list appears only when showSuggestions is called and never narrows to the typed
 * text, while the library shows and filters suggestions as the user types. Every edit, including
 * one made through setTextOnly or setQuery, reaches onQueryTextChange. The voice icon casts the
 * context to Activity to start recognition, so the speech result comes back to that activity's
 * onActivityResult under SPEECH_REQUEST_CODE.
 */
public class SearchView extends LinearLayout {

    public static final int SPEECH_REQUEST_CODE = 4000;

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    public interface OnOpenCloseListener {
        boolean onOpen();

        boolean onClose();
    }

    public interface OnVoiceIconClickListener {
        void onVoiceIconClick();
    }

    private final EditText editText;
    private final ListView suggestionsView;
    private SearchAdapter adapter;
    private OnQueryTextListener queryTextListener;
    private OnOpenCloseListener openCloseListener;
    private OnVoiceIconClickListener voiceIconClickListener;
    private String speechLanguage;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout box = new LinearLayout(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        box.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView voiceIcon = new ImageView(context);
        voiceIcon.setImageResource(android.R.drawable.ic_btn_speak_now);
        box.addView(voiceIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionsView = new ListView(context);
        suggestionsView.setVisibility(GONE);
        addView(suggestionsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener((view, actionId, event) -> submit());
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (openCloseListener != null) {
                if (hasFocus) {
                    openCloseListener.onOpen();
                } else {
                    openCloseListener.onClose();
                }
            }
        });
        voiceIcon.setOnClickListener(view -> onVoiceClicked());
        suggestionsView.setOnItemClickListener((parent, view, position, id) -> adapter.onItemClick(view, position));
    }

    private boolean submit() {
        return queryTextListener != null && queryTextListener.onQueryTextSubmit(editText.getText().toString());
    }

    private void onVoiceClicked() {
        if (voiceIconClickListener != null) {
            voiceIconClickListener.onVoiceIconClick();
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguage);
        try {
            ((Activity) getContext()).startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            // no speech recogniser on this device
        }
    }

    public CharSequence getTextOnly() {
        return editText.getText();
    }

    public void setTextOnly(CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    public void setQuery(CharSequence query, boolean submit) {
        setTextOnly(query);
        if (submit) {
            submit();
        }
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setVersion(int version) {
    }

    public void setNavigationIcon(Drawable icon) {
    }

    public void setShadow(boolean shadow) {
    }

    /** Drops the focus and the keyboard. */
    public void close(boolean animate) {
        // The animate flag is ignored here. The library can animate the box closing; this stub
        // only clears focus and hides the keyboard at once.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
        suggestionsView.setAdapter(adapter);
    }

    public void setSuggestionsList(List<SearchItem> suggestions) {
        adapter.setSuggestionsList(suggestions);
    }

    public void showSuggestions() {
        suggestionsView.setVisibility(VISIBLE);
    }

    public void hideSuggestions() {
        suggestionsView.setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        openCloseListener = listener;
    }

    public void setOnVoiceIconClickListener(OnVoiceIconClickListener listener) {
        voiceIconClickListener = listener;
    }

    public void setSpeechLanguage(String language) {
        speechLanguage = language;
    }
}
