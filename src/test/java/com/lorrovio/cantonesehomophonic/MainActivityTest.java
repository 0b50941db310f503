/*
 * Drives the real main activity through its lifecycle and reads the outcome back from views,
 * started intents, snackbars and dialogs. The static helpers are shared with the other test
 * classes. page() switches the search fragment's pager and returns the object the adapter holds
 * for that position, which is then cast to a result list or a category tree. AsyncTasks run inline
 * and the main looper is drained after each action, so database loads finish before each check.
 * Premium actions stay locked until a test calls onBillingReady with true.
 */
package com.lorrovio.cantonesehomophonic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.listing.CharacterListFragment;
import com.lorrovio.cantonesehomophonic.listing.ListNode;
import com.lorrovio.cantonesehomophonic.premium.AppFlags;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.setting.SettingActivity2;
import com.lapism.searchview.SearchItem;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.openrnd.multilevellistview.MultiLevelListView;

/**
 * The main screen as the user starts and drives it: MainActivity with its drawer and SearchFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // This flag is static and outlives the activity, so it is reset for the next test.
        AppFlags.notificationsEnabled = false;
    }

    static void idle() {
        // Runs the main-looper tasks that are due now. Delayed tasks stay queued until time is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root itself first. The first match in child order
        // wins, and null means no match in the tree.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Non-group views have no children, so the search stops there.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume. idle() then runs what those
        // steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static SearchFragment searchScreen(MainActivity activity) {
        // The search screen is the fragment in the main_content container.
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    static Object page(SearchFragment fragment, int position) {
        // Switches without animation, then instantiateItem returns the page object for that
        // position.
        fragment.pager.setCurrentItem(position, false);
        idle();
        return fragment.pager.getAdapter().instantiateItem(fragment.pager, position);
    }

    private MainActivity start() {
        return start(new Intent(context, MainActivity.class));
    }

    private List<String> tabTitles(SearchFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.pager.getAdapter().getCount(); i++) {
            titles.add(fragment.pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private List<String> rows(ListView listView) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Every adapter item is cast to Segment.
            rows.add(((Segment) listView.getAdapter().getItem(i)).getText());
        }
        return rows;
    }

    private ListView resultList(SearchFragment fragment, int position) {
        return ((ResultListFragment) page(fragment, position)).listView;
    }

    private MultiLevelListView tree(SearchFragment fragment, int position) {
        // The tree is found inside the CharacterListFragment's view.
        return ((CharacterListFragment) page(fragment, position)).getView().findViewById(R.id.content_main_multiplelistview);
    }

    private String snackbarText(Activity activity) {
        // Drains the looper first so a snackbar from pending work is attached. Returns null when
        // no snackbar is shown.
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Message of the latest dialog. Returns null when no dialog has been shown since the last
        // reset.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startsWithDrawerSearchBoxAndThreeStartingPages() {
        MainActivity activity = start();
        SearchFragment fragment = searchScreen(activity);

        assertNotNull(find(activity.getWindow().getDecorView(), MenuDrawer.class));
        // The purchase item is visible because no purchase has been reported.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_purchase).getVisibility());
        assertNotNull(fragment.searchView);
        // Before any search there are three tabs: idiom of the day, idiom categories and stroke
        // categories.
        assertEquals(List.of(context.getString(R.string.IdiomOfTheDay), context.getString(R.string.IdiomCategory),
                context.getString(R.string.StrokeCategory)), tabTitles(fragment));

        DictionaryHelper helper = new DictionaryHelper(context);
        String todayIdiom = Phrase.getTodayIdiom(helper);
        helper.close();
        assertFalse(todayIdiom.isEmpty());
        // Page 0 lists exactly one row, today's idiom.
        assertEquals(List.of(todayIdiom), rows(resultList(fragment, 0)));

        List<String> categories = rows(tree(fragment, 1));
        assertTrue(categories.contains("書卷"));
        assertTrue(categories.contains("偉人、詩人"));
        List<String> strokes = rows(tree(fragment, 2));
        assertEquals("1", strokes.get(0));
    }

    @Test
    public void typedLatinLettersSuggestEnglishWordsAndPickingOneSearchesIt() {
        SearchFragment fragment = searchScreen(start());
        // Typing Latin letters into the search view's EditText brings up English suggestions.
        find(fragment.searchView, EditText.class).setText("hea");
        idle();

        ListView suggestions = find(fragment.searchView, ListView.class);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // heart is the first suggestion.
        assertEquals("heart", ((SearchItem) suggestions.getAdapter().getItem(0)).getText().toString());

        // Picking it fills the box, hides the list and adds an English-to-Chinese tab.
        suggestions.performItemClick(null, 0, 0);
        idle();
        assertEquals("heart", fragment.searchView.getTextOnly().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        assertTrue(tabTitles(fragment).contains(context.getString(R.string.EnglishToChinese)));
    }

    @Test
    public void spokenQueryLandsInTheSearchBoxAndACancelledOneChangesNothing() {
        MainActivity activity = start();
        SearchFragment fragment = searchScreen(activity);
        // The first ImageView in the search view is the voice button, which asks for speech
        // recognition.
        find(fragment.searchView, ImageView.class).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Recognition is requested for Cantonese written in Traditional Chinese, yue-Hant-HK.
        assertEquals("yue-Hant-HK", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Of the two results, only the first becomes the query, and the first tab becomes
        // same-sound results.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("天地", "天帝"))));
        idle();
        assertEquals("天地", fragment.searchView.getTextOnly().toString());
        assertEquals(context.getString(R.string.SameSoundSameWord), tabTitles(fragment).get(0));

        // A cancelled result with no data leaves the query unchanged.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("天地", fragment.searchView.getTextOnly().toString());
    }

    @Test
    public void turningThePhoneKeepsTheStartingPagesRowsAndLaterSearchesShowRows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Landscape qualifier, then configurationChange applies it as a rotation does.
        RuntimeEnvironment.setQualifiers("+land");
        // The starting pages must still have their rows afterwards.
        controller.configurationChange();
        idle();
        SearchFragment fragment = searchScreen(controller.get());

        assertFalse(rows(resultList(fragment, 0)).isEmpty());
        assertTrue(rows(tree(fragment, 1)).contains("書卷"));
        assertEquals("1", rows(tree(fragment, 2)).get(0));

        // A search after the change must still fill page 0.
        find(fragment.searchView, EditText.class).setText("大海");
        idle();
        assertEquals("大海", rows(resultList(fragment, 0)).get(0));
    }

    @Test
    public void searchModeAndSameSoundBoxesAreKeptAndRestoredWithTheDatabaseHint() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        SearchFragment fragment = searchScreen(controller.get());
        // The 1-2 same-sound box is hidden until phrase-word combination mode is chosen.
        assertEquals(View.GONE, fragment.sameSound12Box.getVisibility());

        // One box is ticked by a click and the other by setChecked, so both ways of changing a box
        // are kept.
        fragment.getView().findViewById(R.id.radioPhaseWordCombination).performClick();
        fragment.sameSound12Box.performClick();
        fragment.sameSound23Box.setChecked(true);
        idle();
        assertEquals(View.VISIBLE, fragment.sameSound12Box.getVisibility());
        // The choices must survive a full destroy and a fresh start.
        controller.pause().stop().destroy();

        // The database preference is switched to TW_VIEW before restarting, so the hint must be
        // the TW text for the restored mode.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Pref_Database", "TW_VIEW").commit();
        fragment = searchScreen(start());
        assertTrue(fragment.sameSound12Box.isChecked());
        assertTrue(fragment.sameSound23Box.isChecked());
        assertEquals(R.id.radioPhaseWordCombination, fragment.searchModeGroup.getCheckedRadioButtonId());
        assertEquals(context.getString(R.string.EditBoxHint_TW_PhaseWordCombination),
                find(fragment.searchView, EditText.class).getHint().toString());
    }

    @Test
    public void categoryTreeExpandsOnDemandAndLeavesOpenTheirPhrasePage() {
        MainActivity activity = start();
        MultiLevelListView tree = tree(searchScreen(activity), 1);
        // Row index of the books group. Rows below it shift as groups open.
        int books = rows(tree).indexOf("書卷");

        // Opening a group inserts its children directly below it.
        tree.performItemClick(null, books, 0);
        assertEquals("論語", ((ListNode) tree.getAdapter().getItem(books + 1)).category);
        int lunyu = books + 1;
        tree.performItemClick(null, lunyu, 0);
        ListNode leaf = (ListNode) tree.getAdapter().getItem(lunyu + 1);
        // Kind 2 marks a phrase leaf.
        assertEquals(2, leaf.getKind());

        // Tapping a leaf opens CharacterInfoActivity with the phrase in the PhaseText extra.
        tree.performItemClick(null, lunyu + 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CharacterInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(leaf.label, started.getStringExtra("PhaseText"));

        // getView builds the leaf's row so its up icon can be clicked.
        View leafRow = tree.getAdapter().getView(lunyu + 1, null, tree);
        leafRow.findViewById(R.id.upImageView).performClick();
        // Without billing, the up action is refused with a snackbar.
        assertEquals(context.getString(R.string.google_payment_not_available), snackbarText(activity));
        activity.onBillingReady(true, null);
        leafRow.findViewById(R.id.upImageView).performClick();
        // Once bought, the up icon puts the phrase into the search box.
        assertEquals(leaf.label, searchScreen(activity).searchView.getTextOnly().toString());

        // tapping the group again hides its rows
        int before = tree.getAdapter().getCount();
        // Tapping the group again collapses it and removes its descendants.
        tree.performItemClick(null, books, 0);
        assertTrue(tree.getAdapter().getCount() < before);
    }

    @Test
    public void resultRowOpensThePhrasePageAndItsIconsArePremium() {
        MainActivity activity = start();
        // applyExternalText runs a search for outside text.
        activity.applyExternalText("詩人");
        idle();
        SearchFragment fragment = searchScreen(activity);
        ListView list = resultList(fragment, 0);
        assertEquals("詩人", rows(list).get(0));

        list.performItemClick(null, 0, 0);
        assertEquals("詩人", shadowOf(activity).getNextStartedActivity().getStringExtra("PhaseText"));

        View row = list.getAdapter().getView(0, null, list);
        // Copy is premium: without billing a snackbar appears and the clipboard stays empty.
        row.findViewById(R.id.copyImageView).performClick();
        assertEquals(context.getString(R.string.google_payment_not_available), snackbarText(activity));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());

        // A reported purchase hides the drawer's purchase item.
        activity.onBillingReady(true, null);
        assertEquals(View.GONE, activity.findViewById(R.id.menu_purchase).getVisibility());
        row.findViewById(R.id.copyImageView).performClick();
        assertEquals("詩人", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With the close-after-copy setting unset, copying leaves the activity open.
        assertFalse(activity.isFinishing());

        // Page 1 holds same-sound results, and the up icon on its first row sends 私人 to the search
        // box.
        ListView sameSound = resultList(fragment, 1);
        sameSound.getAdapter().getView(0, null, sameSound).findViewById(R.id.upImageView).performClick();
        assertEquals("私人", fragment.searchView.getTextOnly().toString());
    }

    @Test
    public void copyClosesTheAppWhenThatSettingIsOn() {
        // With the setting on, a copy finishes the activity.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Pref_CloseAppAfterCopy", true).commit();
        MainActivity activity = start();
        activity.onBillingReady(true, null);
        activity.applyExternalText("詩人");
        idle();
        ListView list = resultList(searchScreen(activity), 0);

        list.getAdapter().getView(0, null, list).findViewById(R.id.copyImageView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextLandsInTheSearchBoxAndIsSearched() {
        // A shared plain-text extra is searched like typed text.
        Intent share = new Intent(context, MainActivity.class).setAction(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "心事");
        SearchFragment fragment = searchScreen(start(share));

        assertEquals("心事", fragment.searchView.getTextOnly().toString());
        assertEquals(context.getString(R.string.SameSoundSameWord), tabTitles(fragment).get(0));
    }

    @Test
    public void buyingWithoutBillingSaysPaymentIsNotAvailable() {
        MainActivity activity = start();
        // With no billing available, buying shows a snackbar and leaves notifications off.
        activity.findViewById(R.id.menu_purchase).performClick();

        assertEquals(context.getString(R.string.google_payment_not_available), snackbarText(activity));
        assertFalse(AppFlags.notificationsEnabled);
    }

    @Test
    public void drawerItemsOpenStoreHelpSettingsAndInstalledShareApps() {
        // Two share apps are installed by package name so that their drawer items work.
        for (String app : new String[] {"com.whatsapp", "com.facebook.katana"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(context.getPackageManager()).installPackage(installed);
        }
        MainActivity activity = start();

        activity.findViewById(R.id.menu_playstore).performClick();
        // The store item opens the market details page for this package.
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.menu_help).performClick();
        idle();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        // The help dialog's positive button is Rate, and its negative button opens a what's-new
        // dialog.
        assertEquals(context.getString(R.string.Rate), help.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.WhatsNewAll), dialogMessage());

        activity.findViewById(R.id.menu_setting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity2.class.getName(), settings.intent.getComponent().getClassName());
        // Settings open for a result, with request code 0.
        assertEquals(0, settings.requestCode);

        // Share items whose apps are not installed are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.menu_share_line).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_share_signal).getVisibility());
        activity.findViewById(R.id.menu_share_whatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.menu_share_facebook).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("com.facebook.katana", facebook.getPackage());
        // Both apps get the same text, and that text contains this app's package name.
        assertEquals(whatsapp.getStringExtra(Intent.EXTRA_TEXT), facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));
    }

    @Test
    public void startOffersTheReviewPromptOrWhatsNewWhenDue() {
        start();
        assertNull("a first start shows nothing", ShadowDialog.getLatestDialog());

        // With a stored use count of 9, a start shows the review prompt.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Pref_AppUsedTime", 9).commit();
        start();
        assertEquals(context.getString(R.string.ReviewPromptMessage), dialogMessage());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("Pref_AppUsedTime", 10).putInt("Pref_WhatsNewVersion", 0).commit();
        // reset() clears the latest dialog, so each check sees only its own start's dialog.
        ShadowDialog.reset();
        start();
        assertEquals(context.getString(R.string.WhatsNew), dialogMessage());
        ShadowDialog.reset();
        // A further start shows nothing, so showing what's new also records it.
        start();
        assertNull("what's new shows once", ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesAnOpenDrawerElseLeaves() {
        MainActivity activity = start();
        MenuDrawer drawer = find(activity.getWindow().getDecorView(), MenuDrawer.class);
        // The drawer is opened without animation.
        drawer.openMenu(false);

        activity.onBackPressed();
        // Two seconds gives the drawer time to finish closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
        assertFalse(activity.isFinishing());

        // With the drawer closed, back finishes the activity at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
