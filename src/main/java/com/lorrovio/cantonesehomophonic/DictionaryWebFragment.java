/*
 * Shows an online dictionary's page for one title, reusing the parent's view, link handling and
 * "Title" argument. Only loadPage differs: the "SourceIndex" argument picks a DictionarySources
 * entry, whose getUrl puts the encoded title into its address.
 */
package com.lorrovio.cantonesehomophonic;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorrovio.cantonesehomophonic.source.DictionarySources;

/**
 * One tab of the phrase page from an online dictionary: that source's page for the title.
 */
public class DictionaryWebFragment extends CharacterInfoFragment {

    /**
     * The position is unused; sourceIndex must be a valid position in DictionarySources.
     */
    public static DictionaryWebFragment newInstance(int position, String title, int sourceIndex) {
        DictionaryWebFragment fragment = new DictionaryWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putInt("SourceIndex", sourceIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadPage(WebView webView, String title) {
        webView.loadUrl(DictionarySources.get(getArguments().getInt("SourceIndex")).getUrl(title));
    }
}
