/*
 * Shows a phrase, passed in through launch, as a row of tabs in a ViewPager, and a spinner picks
 * which dictionary source fills those tabs. onCreate builds the spinner list: the Cantonese search
 * source comes first, then indices 0 to 4 of DictionarySources when AppFlags.notificationsEnabled
 * is set, each kept only if it returns titles for the phrase. Picking an item stores its index in
 * selectedSourceIndex, builds a new DictionaryPagerAdapter, loads its titles and rebinds the pager
 * and tab strip. The adapter reads that shared field to choose between CharacterInfoFragment and
 * DictionaryWebFragment pages. The billing result either hides the banner or loads an ad, and the
 * speech engine runs only between onResume and onPause.
 */
package com.lorrovio.cantonesehomophonic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.astuetz.PagerSlidingTabStrip;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryQueries;
import com.lorrovio.cantonesehomophonic.premium.AdManager;
import com.lorrovio.cantonesehomophonic.premium.AppFlags;
import com.lorrovio.cantonesehomophonic.premium.AppUtils;
import com.lorrovio.cantonesehomophonic.premium.RegisteredFragmentPagerAdapter;
import com.lorrovio.cantonesehomophonic.premium.TtsManager;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.lorrovio.cantonesehomophonic.source.CantoneseSearchSource;
import com.lorrovio.cantonesehomophonic.source.DictionarySource;
import com.lorrovio.cantonesehomophonic.source.DictionarySources;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class CharacterInfoActivity extends PurchaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private Spinner sourceSpinner;
    private FirebaseAnalytics analytics;
    private DictionaryPagerAdapter pagerAdapter;
    private AdManager adManager = null;
    /**
     * The adapter treats -1 as the Cantonese search case, and the field holds -1 until the spinner
     * reports a selection.
     */
    private int selectedSourceIndex = -1;

    public static void launch(Activity activity, String phase) {
        // A null or empty phrase starts nothing. Otherwise the phrase travels as the "PhaseText"
        // extra that onCreate reads, with request code 1.
        if (phase == null || phase.length() == 0) return;
        Intent intent = new Intent(activity, CharacterInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PhaseText", phase);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onBillingReady(boolean purchased, TransactionDetails details) {
        AdView adView = this.findViewById(R.id.adView);
        // A purchase removes the banner from the layout; without one, an ad request is sent to the
        // same view.
        if (purchased) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the extras check, so the banner view exists for onBillingReady.
        if (AppSettings.webviewBannerAtTop)
            setContentView(R.layout.character_info_viewpager_main_adv_top);
        else
            setContentView(R.layout.character_info_viewpager_main_adv_bottom);
        Bundle extras = getIntent().getExtras();
        // The return matters because the rest of onCreate reads the phrase from these extras.
        if (extras == null) {
            finish();
            return;
        }
        AppUtils.applyStatusBarStyle(this);

        analytics = FirebaseAnalytics.getInstance(this);
        initBilling();

        String phase = extras.getString("PhaseText");
        sourceSpinner = this.findViewById(R.id.dictionary_source);
        tabStrip = this.findViewById(R.id.tabs);
        viewPager = this.findViewById(R.id.pager);
        // Keeps only the leading run of ASCII letters and spaces, so "ho sik 好" gives "ho sik "
        // and "好食" gives "". An empty result selects the Chinese title lookup below. Unlike the
        // check in loadTitles, spaces count here.
        final String startingChar = phase.replaceFirst("^([a-zA-Z ]*).*", "$1");
        ArrayAdapter<DictionarySource> adapter = new ArrayAdapter<DictionarySource>(this, android.R.layout.simple_list_item_1);
        adapter.add(new CantoneseSearchSource());
        if (AppFlags.notificationsEnabled) {
            for (int i = 0; i < 5; i++) {
                DictionarySource s = DictionarySources.get(i);
                List<String> sourceTitles = startingChar.equals("") ? s.getTitlesForChinese(phase) : s.getTitlesForLatin(phase);
                // Only a null list drops the source; an empty list still puts it in the spinner.
                if (sourceTitles != null)
                    adapter.add(s);
            }
        }
        sourceSpinner.setAdapter(adapter);
        // The spinner reports its first item once laid out, so the pager is first filled here
        // rather than directly in onCreate.
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DictionarySource selectedDictionary = (DictionarySource) adapterView.getItemAtPosition(i);
                // This must be set before the adapter is built, because loadTitles and getItem
                // read the field rather than the argument.
                selectedSourceIndex = selectedDictionary.getIndex();

                // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this
                // gives 8 px.
                final int pageMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                                .getDisplayMetrics());
                // A fresh adapter on each selection drops the previous source's titles and pages
                // instead of patching them.
                pagerAdapter = new DictionaryPagerAdapter(getSupportFragmentManager());
                pagerAdapter.loadTitles(selectedSourceIndex, phase);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setPageMargin(pageMargin);
                tabStrip.setViewPager(viewPager);
                tabStrip.setIndicatorColor(getResources().getColor(R.color.Coral));
                tabStrip.setTextColor(getResources().getColor(R.color.blue));
                tabStrip.setTextSize(AppUtils.dpToPx(getBaseContext(), 18));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The one shared engine belongs to the page in front: a page coming back starts it again, in
     * the database's language for the speech links of the pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TtsManager.getInstance().init(this, AppSettings.getInstance().database);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the init in onResume, so the shared engine never stays bound to a page that
        // is paused.
        TtsManager.getInstance().shutdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
    }

    /**
     * Holds the tab titles for the current source. getCount and getPageTitle read that list, and
     * getItem uses the index into it as the page position.
     */
    public class DictionaryPagerAdapter extends RegisteredFragmentPagerAdapter {
        private List<String> titles = null;

        public DictionaryPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int i) {
            // The outer field is read when each fragment is created. The -1 case gets local result
            // pages, and any other index gets web pages for that source.
            if (selectedSourceIndex == -1)
                return CharacterInfoFragment.newInstance(i, titles.get(i));
            else
                return DictionaryWebFragment.newInstance(i, titles.get(i), selectedSourceIndex);
        }

        // Fills the tab titles for the given source and phrase
        public void loadTitles(int index, String phraseText) {
            // Clearing first keeps titles from piling up if the adapter is loaded more than once.
            titles.clear();
            // The helper is opened for this call only and closed at the end.
            DictionaryHelper helper = new DictionaryHelper(getBaseContext());
            if (selectedSourceIndex == -1) {
                CantoneseSearchSource source = new CantoneseSearchSource();
                // Whether the idiom query returns any rows decides which title set the Cantonese
                // source offers.
                boolean hasCantoneseResults = DictionaryQueries.findIdioms(helper, phraseText, 0, true).size() > 0;
                titles.addAll(source.getTitles(phraseText, hasCantoneseResults));
            } else {
                // Only letters count here, so "hou" gives "hou" and "好" gives "", which selects
                // the Chinese titles.
                String startingChar = phraseText.replaceFirst("^([a-zA-Z]*).*", "$1");
                DictionarySource source = DictionarySources.get(index);
                if (startingChar.equals(""))
                    titles.addAll(source.getTitlesForChinese(phraseText));
                else
                    titles.addAll(source.getTitlesForLatin(phraseText));
            }
            helper.closeDatabase();
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the ViewPager that existing pages keep their positions when the data set
            // changes.
            return POSITION_UNCHANGED;
        }
    }
}
