/*
 * Runs the search screen: a text box with English word suggestions, a search-mode radio group and
 * sound-matching checkboxes, with results shown as tabbed pages. Each change of text, mode or
 * checkbox calls search, which cancels the running SearchTask and starts a new one with the
 * cleaned query, the mode key and the shared soundFilter; the task reports back through onResults.
 * SectionsPagerAdapter splits the result segments into one tab per group or, when there are none,
 * loads three default tabs from the dictionary and entry loaders. Mode and checkbox state are kept
 * both in this fragment and in the AppSettings singleton, which onViewCreated reads to restore
 * them.
 */
package com.lorrovio.cantonesehomophonic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lorrovio.cantonesehomophonic.SearchOptions.SearchOption;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryQueries;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.listing.CharacterListFragment;
import com.lorrovio.cantonesehomophonic.listing.DbEntryLoader;
import com.lorrovio.cantonesehomophonic.listing.FileEntryLoader;
import com.lorrovio.cantonesehomophonic.listing.ListNode;
import com.lorrovio.cantonesehomophonic.premium.AppUtils;
import com.lorrovio.cantonesehomophonic.premium.RegisteredFragmentPagerAdapter;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.result.TextToken;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.lorrovio.cantonesehomophonic.widget.ClearCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.SearchAdapter;
import com.lapism.searchview.SearchItem;
import com.lapism.searchview.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends Fragment implements SearchTask.SearchListener {

    SearchView searchView;
    PagerSlidingTabStrip tabs;
    ViewPager pager;
    SectionsPagerAdapter pagerAdapter;
    CheckBox sameSound123Box;
    CheckBox sameSound12Box;
    CheckBox sameSound23Box;
    CheckBox sameSound1Box;
    CheckBox sameSound2Box;
    RadioGroup searchModeGroup;
    private SearchAdapter suggestionAdapter;

    /**
     * Holds the latest task so that the next search can cancel it before starting another.
     */
    SearchTask searchTask = null;
    /**
     * 0, 1 or 2, mirroring AppSettings.searchMode; SearchModes.getModeKey turns it into the task's
     * mode argument.
     */
    int searchMode;
    /**
     * Sound options passed to each search; built from the settings in onViewCreated and then
     * changed one option at a time by the checkbox listener.
     */
    SearchOptions soundFilter = new SearchOptions();
    /**
     * Set once the default pages are loaded so repeated empty results don't rebuild them; only
     * real results in setResults clear it again.
     */
    boolean loading = false;

    FirebaseAnalytics analytics;

    RadioGroup.OnCheckedChangeListener searchModeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            AppSettings settings = AppSettings.getInstance();

            // Writes the chosen mode to both AppSettings and the field; an unknown id leaves both
            // unchanged but still refreshes the controls and searches.
            switch(checkedId) {
                case R.id.radioAllSingleWordCombination:
                    settings.searchMode = 2;
                    searchMode = 2;
                    break;

                case R.id.radioPickupPenForgetWord:
                    settings.searchMode = 0;
                    searchMode = 0;
                    break;

                case R.id.radioPhaseWordCombination:
                    settings.searchMode = 1;
                    searchMode = 1;
                    break;
            }

            // Reapplies hint, radio selection and checkbox visibility for the new mode before
            // searching with it.
            updateSearchMode();
            hideKeyboard(searchView);
            search(true);
        }
    };

    /**
     * Each change updates the matching AppSettings flag, adds or removes one option in
     * soundFilter, then searches again.
     */
    CompoundButton.OnCheckedChangeListener sameSoundListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            AppSettings settings = AppSettings.getInstance();
            // Stays LAST only if the id matches no case, and is then added or removed like any
            // other option.
            SearchOption option = SearchOption.LAST;
            CheckBox chkSameSound123 = getView().findViewById(R.id.chkSameSound123);
            CheckBox chkSameSound12 = getView().findViewById(R.id.chkSameSound12);
            CheckBox chkSameSound23 = getView().findViewById(R.id.chkSameSound23);
            CheckBox chkSameSound1 = getView().findViewById(R.id.chkSameSound1);
            CheckBox chkSameSound2 = getView().findViewById(R.id.chkSameSound2);

            // All five listeners are removed here and restored below, so checkbox changes between
            // these two points don't reach this listener.
            chkSameSound123.setOnCheckedChangeListener(null);
            chkSameSound12.setOnCheckedChangeListener(null);
            chkSameSound23.setOnCheckedChangeListener(null);
            chkSameSound1.setOnCheckedChangeListener(null);
            chkSameSound2.setOnCheckedChangeListener(null);

            switch (checkBox.getId()) {
                case R.id.chkSameSound1:
                    // sound123 goes with EXACTLY_THE_SAME. onViewCreated uses the same pairing,
                    // so keep the two in step.
                    settings.sound1 = isChecked;
                    option = SearchOption.SOUND1;
                    break;

                case R.id.chkSameSound2:
                    settings.sound2 = isChecked;
                    option = SearchOption.SOUND2;
                    break;

                case R.id.chkSameSound12:
                    settings.sound12 = isChecked;
                    option = SearchOption.SOUND12;
                    break;

                case R.id.chkSameSound23:
                    settings.sound23 = isChecked;
                    option = SearchOption.SOUND23;
                    break;

                case R.id.chkSameSound123:
                    settings.sound123 = isChecked;
                    option = SearchOption.EXACTLY_THE_SAME;
                    break;
            }

            // Ticked adds the option and unticked removes it, so soundFilter tracks the set of
            // ticked boxes.
            if (isChecked) {
                soundFilter.addOption(option);
            }
            else {
                soundFilter.removeOption(option);
            }

            hideKeyboard(searchView);

            chkSameSound123.setOnCheckedChangeListener(this);
            chkSameSound12.setOnCheckedChangeListener(this);
            chkSameSound23.setOnCheckedChangeListener(this);
            chkSameSound1.setOnCheckedChangeListener(this);
            chkSameSound2.setOnCheckedChangeListener(this);

            search(true);
        }
    };


    /**
     * Trims the box text and strips every apostrophe; for example " it's " becomes "its".
     */
    private String getQueryText() {
        String queryString = searchView.getTextOnly().toString().trim();
        String filteredQueryString = queryString.replaceAll("\'", "");

        return filteredQueryString;
    }

    /**
     * A position past the end of the list gives an empty query. Suggestions are emptied and hidden
     * before setQuery, which puts the chosen word in the box and, with true, submits it.
     */
    private void onSuggestionClicked(View view, int position) {

        List<SearchItem> suggestion = suggestionAdapter.getSuggestionsList();
        String str = position < suggestion.size() ?
                suggestion.get(position).getText().toString() : "";

        searchView.close(false);
        ArrayList<SearchItem> emptyList = new ArrayList<>();
        searchView.setSuggestionsList(emptyList);
        searchView.hideSuggestions();
        suggestionAdapter.notifyDataSetChanged();
        searchView.setQuery(str, true);
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Turns the stored mode into radio selection, checkbox visibility and hint text; HK_VIEW gets
     * the HK hints and any other database the TW ones. A mode outside 0–2 changes nothing.
     */
    private void updateSearchMode() {
        AppSettings settings = AppSettings.getInstance();

        switch(settings.searchMode) {
            case 0:
                setSameSoundVisible(false);
                searchModeGroup.check(R.id.radioPickupPenForgetWord);

                if (settings.database.equals("HK_VIEW")) {
                    searchView.setHint(R.string.EditBoxHint_HK_PickupPenForgetWord);
                }
                else {
                    searchView.setHint(R.string.EditBoxHint_TW_PickupPenForgetWord);
                }
                break;

            case 1:
                setSameSoundVisible(true);
                searchModeGroup.check(R.id.radioPhaseWordCombination);

                if (settings.database.equals("HK_VIEW")) {
                    searchView.setHint(R.string.EditBoxHint_HK_PhaseWordCombination);
                }
                else {
                    searchView.setHint(R.string.EditBoxHint_TW_PhaseWordCombination);
                }
                break;

            case 2:
                setSameSoundVisible(true);
                searchModeGroup.check(R.id.radioAllSingleWordCombination);

                if (settings.database.equals("HK_VIEW")) {
                    searchView.setHint(R.string.EditBoxHint_HK_AllSingleWordCombination);
                }
                else {
                    searchView.setHint(R.string.EditBoxHint_TW_AllSingleWordCombination);
                }
                break;
        }
    }

    /**
     * The 23 box stays hidden in both branches; passing false hides all five boxes.
     */
    private void setSameSoundVisible(boolean showChecks) {
        if (showChecks) {
            sameSound123Box.setVisibility(View.VISIBLE);
            sameSound12Box.setVisibility(View.VISIBLE);
            sameSound23Box.setVisibility(View.GONE);
            sameSound1Box.setVisibility(View.VISIBLE);
            sameSound2Box.setVisibility(View.VISIBLE);
        }
        else {
            sameSound123Box.setVisibility(View.GONE);
            sameSound12Box.setVisibility(View.GONE);
            sameSound23Box.setVisibility(View.GONE);
            sameSound1Box.setVisibility(View.GONE);
            sameSound2Box.setVisibility(View.GONE);
        }
    }

    private void setupSearchView() {
        // The rest of the setup is skipped if the layout has no search box, though the suggestion
        // adapter is still created.
        searchView = getView().findViewById(R.id.content_main_inputbox);
        suggestionAdapter = new SearchAdapter(getActivity());

        if (searchView != null) {
            searchView.setVersion(1000);
            searchView.setNavigationIcon(null);
            searchView.setShadow(false);
            getView().findViewById(R.id.search_view_divider).setVisibility(View.VISIBLE);

            // Each text change runs a prefix lookup of English words through a DictionaryHelper
            // that is opened and closed for that one call. It then shows or hides the suggestions
            // and starts a search, so typing alone updates the results.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    List<String> foundWords;

                    // An empty query skips the database and gives an empty suggestion list.
                    if (s.equals("")) {
                        foundWords = new ArrayList<String>();
                    }
                    else {
                        DictionaryHelper dictionaryHelper = new DictionaryHelper(getContext());
                        foundWords = DictionaryQueries.findEnglishWordsByPrefix(dictionaryHelper, s);
                        dictionaryHelper.close();
                    }

                    List<SearchItem> foundWordsList = new ArrayList<>();

                    if (foundWords.size() > 0) {
                        for(String foundWord : foundWords) {
                            foundWordsList.add(new SearchItem(foundWord));
                        }

                        searchView.setSuggestionsList(foundWordsList);
                        suggestionAdapter.notifyDataSetChanged();
                        searchView.showSuggestions();
                    }
                    else {
                        searchView.setSuggestionsList(new ArrayList<SearchItem>());
                        suggestionAdapter.notifyDataSetChanged();
                        searchView.hideSuggestions();
                    }

                    search(false);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchView.hideSuggestions();
                    searchView.close(false);
                    return true;
                }
            });

            searchView.setOnOpenCloseListener(new SearchView.OnOpenCloseListener() {
                @Override
                public boolean onOpen() {
                    return true;
                }

                @Override
                public boolean onClose() {
                    return true;
                }
            });

            // Picks the speech language from the database setting; any other database leaves the
            // language as it was.
            searchView.setOnVoiceIconClickListener(new SearchView.OnVoiceIconClickListener() {
                @Override
                public void onVoiceIconClick() {

                    AppSettings settings = AppSettings.getInstance();

                    if (settings.database.equals("HK_VIEW")) {
                        searchView.setSpeechLanguage("yue-Hant-HK");
                    }
                    else if (settings.database.equals("TW_VIEW")) {
                        searchView.setSpeechLanguage("cmn-Hant-TW");
                    }
                    else if (settings.database.equals("CN_VIEW")) {
                        searchView.setSpeechLanguage("cmn-Hans-CN");
                    }
                }
            });

            // Suggestion taps go to onSuggestionClicked, which uses this adapter's list to read
            // the tapped word.
            suggestionAdapter.addOnItemClickListener((view, position) -> onSuggestionClicked(view, position));

            searchView.setAdapter(suggestionAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_main_fragment, container, false);

        return view;
    }

    /**
     * Called by SearchTask; null or empty results bring back the default pages.
     */
    @Override
    public void onResults(List<Segment> resultSet) {
        pagerAdapter.setResults(resultSet);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onViewCreated, where it takes precedence over the text supplied by
        // MainActivity.
        outState.putString("SearchText", searchView.getTextOnly().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppSettings settings = AppSettings.getInstance();

        // Prepare search view
        setupSearchView();

        // Prepare checkboxes
        if (settings.sound123) {
            // soundFilter is rebuilt from the saved flags before the boxes are shown.
            soundFilter.addOption(SearchOption.EXACTLY_THE_SAME);
        }

        if (settings.sound12) {
            soundFilter.addOption(SearchOption.SOUND12);
        }

        if (settings.sound23) {
            soundFilter.addOption(SearchOption.SOUND23);
        }

        if (settings.sound1) {
            soundFilter.addOption(SearchOption.SOUND1);
        }

        if (settings.sound2) {
            soundFilter.addOption(SearchOption.SOUND2);
        }

        sameSound123Box = getView().findViewById(R.id.chkSameSound123);
        sameSound12Box = getView().findViewById(R.id.chkSameSound12);
        sameSound23Box = getView().findViewById(R.id.chkSameSound23);
        sameSound1Box = getView().findViewById(R.id.chkSameSound1);
        sameSound2Box = getView().findViewById(R.id.chkSameSound2);

        sameSound123Box.setChecked(settings.sound123);
        sameSound12Box.setChecked(settings.sound12);
        sameSound23Box.setChecked(settings.sound23);
        sameSound1Box.setChecked(settings.sound1);
        sameSound2Box.setChecked(settings.sound2);

        // Listeners are attached only after setChecked, so restoring the saved state neither
        // toggles soundFilter a second time nor starts a search.
        sameSound123Box.setOnCheckedChangeListener(sameSoundListener);
        sameSound12Box.setOnCheckedChangeListener(sameSoundListener);
        sameSound23Box.setOnCheckedChangeListener(sameSoundListener);
        sameSound1Box.setOnCheckedChangeListener(sameSoundListener);
        sameSound2Box.setOnCheckedChangeListener(sameSoundListener);

        searchMode = settings.searchMode;

        searchModeGroup = getView().findViewById(R.id.radioGroupSearchMode);
        // Runs before the radio listener is attached, so checking the saved button here does not
        // trigger a search.
        updateSearchMode();
        searchModeGroup.setOnCheckedChangeListener(searchModeListener);

        // Prepare view pagers
        tabs = getView().findViewById(R.id.tabs);
        pager = getView().findViewById(R.id.pager);
        pagerAdapter = new SectionsPagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabs.setViewPager(pager);

        int indicatorColor = getResources().getColor(R.color.Coral);
        tabs.setIndicatorColor(indicatorColor);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        tabs.setTextSize(AppUtils.dpToPx(getContext(), 18.0F));

        // Null results make the adapter load its three default pages.
        pagerAdapter.setResults(null);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to do
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // Hide keyboard
                AppUtils.hideKeyboard(getContext(), getView());
            }
        });

        // Process search text from main activity
        String searchText = ((MainActivity)getActivity()).extractSearchText();

        if (savedInstanceState != null && savedInstanceState.containsKey("SearchText")) {
            searchText = savedInstanceState.getString("SearchText");
        }

        if (searchText != null && !searchText.equals("")) {
            searchView.setTextOnly(searchText);
        }
    }

    /**
     * Searches again and calls onCleared on every currently instantiated page, which for result
     * pages reapplies the font size.
     */
    public void refresh() {
        search(true);
        pagerAdapter.cancelPages();
    }

    public void hideKeyboard(View view) {
        AppUtils.hideKeyboard(getContext(), view);
    }

    /**
     * Cancels the previous task before creating a new one with the current query, the mode key and
     * soundFilter.
     */
    public void search(boolean immediate) {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        searchTask = new SearchTask(getContext(), this);
        searchTask.execute(getQueryText(), SearchModes.getModeKey(searchMode), soundFilter);
    }

    /**
     * Keeps pages in three maps and lists keyed by page index: titles (whose size is the page
     * count), data lists, and the live page fragments as ClearCallback.
     */
    public class SectionsPagerAdapter extends RegisteredFragmentPagerAdapter {
        private Map<Integer, ClearCallback> pageViews = new HashMap<>();
        private HashMap<Integer, List<Segment>> pageData = new HashMap<>();
        private List<String> pageTitles = new ArrayList<String>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        /**
         * Returns at once if the default pages are already loaded. Otherwise it replaces every
         * page with the day's idiom as one segment, idiom topics from DbEntryLoader and
         * stroke-count entries from FileEntryLoader.
         */
        private void loadInitialData() {
            if (loading) {
                return ;
            }

            loading = true;

            pageData.clear();
            pageTitles.clear();
            pageViews.clear();

            // Idiom of the day
            DictionaryHelper dbHelper = new DictionaryHelper(getContext());
            // The helper is closed as soon as the idiom string is read.
            String idiomOfTheDay = Phrase.getTodayIdiom(dbHelper);
            dbHelper.close();

            List<Segment> idiomOfTheDaySegment = new ArrayList<>();
            idiomOfTheDaySegment.add(
                    new Segment(
                            getString(R.string.IdiomOfTheDay),
                            new TextToken(idiomOfTheDay)));
            pageData.put(0, idiomOfTheDaySegment);
            pageTitles.add(getString(R.string.IdiomOfTheDay));

            // Idiom topics
            pageData.put(1, DbEntryLoader.loadAll(getContext()));
            pageTitles.add(getString(R.string.IdiomCategory));

            // Stroke count
            pageData.put(2, FileEntryLoader.loadAll(getContext()));
            pageTitles.add(getString(R.string.StrokeCategory));

            notifyPagesChanged();
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild each page from pageData after every
         * notifyDataSetChanged, so old fragments don't keep stale data.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // pageViews holds only the fragments currently created, which is the set cancelPages
            // walks.
            pageViews.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ClearCallback view = (ClearCallback)super.instantiateItem(container, position);
            pageViews.put(position, view);
            return view;
        }

        /**
         * Chooses the fragment by the class of the first element. ListNode lists become
         * CharacterListFragment with the loader for that index (none for page 0), and Segment
         * lists become ResultListFragment. In the default pages, page 0 holds a Segment and so
         * becomes a ResultListFragment; any other data gives null.
         */
        @Override
        public Fragment getItem(int position) {
            Object data = pageData.get(position);

            try {
                if (data instanceof ArrayList) {
                    if (((ArrayList) data).get(0) instanceof ListNode) {
                        List<ListNode> categoryData = (List<ListNode>) data;
                        CharacterListFragment fragment = CharacterListFragment.newInstance(position);

                        if (position == 0) {
                            fragment.setData(categoryData, null);
                        }
                        else if (position == 1) {
                            fragment.setData(categoryData, new DbEntryLoader());
                        }
                        else if (position == 2) {
                            fragment.setData(categoryData, new FileEntryLoader());
                        }
                        return fragment;
                    } else if (((ArrayList) data).get(0) instanceof Segment) {
                        List<Segment> segmentData = (List<Segment>) data;
                        ResultListFragment fragment = ResultListFragment.newInstance();
                        fragment.setPage(position, segmentData);
                        return fragment;
                    }
                }
            } catch (NullPointerException ex) {
                return null;
            }

            return null;
        }

        /**
         * Refreshes both the tab titles and the pages; exceptions from either are ignored.
         */
        public void notifyPagesChanged() {
            try {
                tabs.notifyDataSetChanged();
                notifyDataSetChanged();
            } catch (Exception ex) {
                // Ignore any exceptions
            }
        }

        public void cancelPages() {
            for (ClearCallback fragment : pageViews.values()) {
                fragment.onCleared();
            }
        }

        /**
         * Groups consecutive segments with equal text into one page titled by that text. For
         * example texts A, A, B, A give three pages titled A, B, A holding 2, 1 and 1 segments,
         * because an equal text that comes back later starts a new page.
         */
        public void setResults(List<Segment> processedResultSet) {
            if (processedResultSet == null || processedResultSet.size() == 0) {
                loadInitialData();
                return ;
            }

            pageTitles.clear();
            pageData.clear();
            pageViews.clear();

            String lastGroup = null;
            int indexGroup = 0;
            List<Segment> pageContent = null;

            // Real results end the default state, so a later empty result loads the defaults
            // again.
            loading = false;

            for(Segment entry : processedResultSet) {
                String currentGroup = entry.text;

                // lastGroup is null only for the first entry, which guarantees pageContent is
                // created before the first add.
                if (lastGroup == null || !currentGroup.equals(lastGroup)) {
                    pageTitles.add(entry.text);
                    pageContent = new ArrayList<Segment>();
                    pageData.put(indexGroup, pageContent);

                    lastGroup = currentGroup;
                    indexGroup++;
                }

                pageContent.add(entry);
            }

            notifyPagesChanged();
        }
    }
}
