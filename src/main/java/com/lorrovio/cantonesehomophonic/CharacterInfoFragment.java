/*
 * Renders one dictionary page for a title into a WebView and routes the page's link clicks.
 * onViewCreated installs a client that decodes each clicked URL and hands it to onLinkClicked,
 * then calls loadPage with the "Title" argument; subclasses replace loadPage to show other
 * content. renderPage tries three cases in order: a Latin title gives the English meaning body, a
 * title with an idiom row gives that idiom's page, and otherwise the character's page with its
 * meanings and related idioms, or an empty page when the character is unknown. The
 * DictionaryHelper opened for one render is closed on every path.
 */
package com.lorrovio.cantonesehomophonic;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.lorrovio.cantonesehomophonic.dictionary.CharacterEntry;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryLink;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryQueries;
import com.lorrovio.cantonesehomophonic.premium.BodyPageRenderer;
import com.lorrovio.cantonesehomophonic.premium.IdiomPageRenderer;
import com.lorrovio.cantonesehomophonic.premium.PronunciationPlayer;
import com.lorrovio.cantonesehomophonic.premium.TtsManager;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.lorrovio.cantonesehomophonic.source.DictionarySource;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One tab of the phrase page from the app's own dictionary: an English word's page, an idiom's
 * page or a character's page. Its links open idioms, play HK readings and speak the character.
 */
public class CharacterInfoFragment extends Fragment {

    /**
     * The position is not stored; only the title goes into the arguments, under the "Title" key
     * that onViewCreated reads back.
     */
    public static CharacterInfoFragment newInstance(int position, String title) {
        CharacterInfoFragment fragment = new CharacterInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dictionary_webview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = view.findViewById(R.id.webViewDictionary);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The decode turns a link such as "idiom:%E5%85%A8%E5%BF%83%E5%85%A8%E6%84%8F"
                // into "idiom:全心全意" before matching; returning true stops the WebView from
                // navigating.
                return onLinkClicked(Uri.decode(url));
            }
        });
        loadPage(webView, getArguments().getString("Title"));
    }

    protected void loadPage(WebView webView, String title) {
        webView.loadDataWithBaseURL("file:///android_asset/web/", renderPage(title), "text/html", "UTF-8", null);
    }

    private String renderPage(String title) {
        DictionaryHelper helper = new DictionaryHelper(getContext());
        try {
            // Checked first, so an English word is never looked up as an idiom or a character.
            if (DictionarySource.isLatin(title)) {
                return new BodyPageRenderer(getContext(), "web/BodyTemplate.html")
                        .renderBody(DictionaryQueries.findMeaningByEnglishWord(helper, title));
            }

            List<DictionaryLink> idioms = DictionaryQueries.findIdioms(helper, title, 0, true);
            if (!idioms.isEmpty()) {
                // Only the first idiom row found is rendered.
                return new IdiomPageRenderer(getContext(), "web/IdiomTemplate.html", idioms.get(0)).toString();
            }

            CharacterEntry entry = CharacterEntry.findByCharacter(helper, title);
            if (entry == null) {
                return "";
            }
            DictionaryQueries.loadCharacterMeanings(helper, entry);
            // The same lookup with the last argument false supplies the idioms listed on the
            // character page.
            List<DictionaryLink> relatedIdioms = DictionaryQueries.findIdioms(helper, title, 0, false);
            // The database setting picks the reading style; with "TW_VIEW" the page shows the
            // reading beside each meaning and has no sound links.
            return entry.renderHtml(getContext(), relatedIdioms, AppSettings.getInstance().database);
        } finally {
            helper.close();
        }
    }

    /**
     * "idiom:一心一意" opens that phrase's page, "sound_real|sam1:" plays that HK reading and
     * "speak:心" speaks the character; any other link loads in the page.
     */
    private boolean onLinkClicked(String url) {
        Matcher sound = Pattern.compile("sound_real\\|(.*):").matcher(url);
        if (url.startsWith("idiom:")) {
            CharacterInfoActivity.launch(getActivity(), url.substring("idiom:".length()));
        } else if (sound.find()) {
            // The reading is fetched for the current database setting; a failed download shows a
            // toast, and a finished one is played.
            new PronunciationPlayer(getContext(), sound.group(1), AppSettings.getInstance().database).download();
        } else if (url.startsWith("speak:")) {
            TtsManager.getInstance().speak(getContext(), url.substring("speak:".length()));
        } else {
            // Any other URL is left for the WebView to load.
            return false;
        }
        return true;
    }
}
