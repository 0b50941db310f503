/*
 * Robolectric tests that open CharacterInfoActivity through an intent carrying the "PhaseText"
 * extra, then check its ViewPager tab titles, the HTML or URL each tab's WebView was last given,
 * and what feeding link URLs to the WebViewClient does. They rely on the bundled dictionary
 * holding entries such as 一心一意, 心 and heart. Sound tests serve a file from a local HTTP server and
 * watch ShadowMediaPlayer. Speech tests install a fake engine package and use ShadowTextToSpeech.
 * Because the premium flag and the database setting are static, tests that change them depend on
 * tearDown resetting them.
 */
package com.lorrovio.cantonesehomophonic;

import static com.lorrovio.cantonesehomophonic.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.premium.AppFlags;
import com.lorrovio.cantonesehomophonic.premium.DownloadTask;
import com.lorrovio.cantonesehomophonic.premium.PronunciationPlayer;
import com.lorrovio.cantonesehomophonic.premium.TtsManager;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.lorrovio.cantonesehomophonic.source.CantoneseSearchSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phrase page as a result row opens it: CharacterInfoActivity.launch's intent, its tabs and
 * the pages its fragments render.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterInfoActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs AsyncTasks such as DownloadTask on the calling thread, so their results are in
        // place once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // AppFlags and AppSettings hold static state that would otherwise carry into the next
        // test.
        AppFlags.notificationsEnabled = false;
        AppSettings.getInstance().database = "HK_VIEW";
    }

    private ActivityController<CharacterInfoActivity> openController(String phrase) {
        Intent intent = new Intent(context, CharacterInfoActivity.class).putExtra("PhaseText", phrase);
        // setup() drives the activity through create, start and resume before the looper is idled.
        ActivityController<CharacterInfoActivity> controller = Robolectric.buildActivity(CharacterInfoActivity.class, intent).setup();
        idle();
        return controller;
    }

    private CharacterInfoActivity open(String phrase) {
        return openController(phrase).get();
    }

    private List<String> tabs(CharacterInfoActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private WebView page(CharacterInfoActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Selecting the page without animation makes the pager create its fragment, so
        // instantiateItem returns that existing fragment with its view.
        pager.setCurrentItem(position, false);
        idle();
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return fragment.getView().findViewById(R.id.webViewDictionary);
    }

    private String html(WebView webView) {
        // Only pages given through loadDataWithBaseURL, that is CharacterInfoFragment's own
        // renders, appear here; online pages are checked with getLastLoadedUrl.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private boolean click(WebView webView, String url) {
        // Calls the client as the WebView would on a click; true means the app handled the link.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void idiomGetsItsOwnPageThenOneTabPerCharacterAndItsLinksOpenIdioms() {
        CharacterInfoActivity activity = open("一心一意");
        // The idiom's tab comes first, then one tab per character, with the repeated 一 kept twice.
        assertEquals(List.of("一心一意", "一", "心", "一", "意"), tabs(activity));

        WebView idiomPage = page(activity, 0);
        String idiom = html(idiomPage);
        assertTrue(idiom.contains("<h1>一心一意</h1>"));
        assertTrue("quoted idioms in the meaning become links", idiom.contains("同<a href=\"idiom:全心全意\">全心全意</a>"));
        assertTrue("numbered examples become a list",
                idiom.contains("【例句】<ul><li><span>他一心一意地研究學問，終於有所成就。</span></li><li>"));
        assertTrue("notes become an ordered list", idiom.contains("〔注解〕：<br/><ol><li><span>推一心：以一片誠心待人處事。</span></li></ol>"));
        assertTrue("note markers become superscripts", idiom.contains("<sup>註1</sup>"));
        assertTrue("numbered similar idioms become links", idiom.contains(
                "<ul><li><span><a href=\"idiom:全心全意\">全心全意</a></span></li><li><span><a href=\"idiom:專心致志\">專心致志</a></span></li></ul>"));

        // Percent-encoded, as the WebView passes it; the fragment decodes it to 全心全意 before
        // launching.
        assertTrue(click(idiomPage, "idiom:%E5%85%A8%E5%BF%83%E5%85%A8%E6%84%8F"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CharacterInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("全心全意", next.getStringExtra("PhaseText"));

        // Position 2 is the 心 tab.
        String character = html(page(activity, 2));
        assertTrue(character.contains("<h1>心 <a href=\"speak:心\">"));
        assertTrue(character.contains("倉頡：心 (P)"));
        assertTrue(character.contains("<span>sam1</span><a href=\"sound_real|sam1:\">"));
        assertTrue("parts of speech are spelt out", character.contains("<span class=\"part_of_speech\">名詞</span>"));
        assertTrue(character.contains("<a href=\"idiom:心想事成\">心想事成</a>"));

        DictionaryHelper helper = new DictionaryHelper(context);
        // Edits the row in the bundled database so that the next open renders an example whose
        // number marker has nothing before it.
        helper.getDatabase().execSQL("update idiom set example = ? where phase_text = ?", new Object[] {"【例】<1>祝你心想事成！", "心想事成"});
        helper.close();
        assertTrue("examples with nothing before them", html(page(open("心想事成"), 0)).contains("【例句】<ul><li><span>祝你心想事成！</span></li>"));
    }

    @Test
    public void englishWordGetsItsMeaningPage() {
        CharacterInfoActivity activity = open("heart (心)");
        // Only the leading Latin word becomes a tab: "heart (心)" gives "heart".
        assertEquals(List.of("heart"), tabs(activity));

        String body = html(page(activity, 0));
        assertFalse("the three header lines are dropped", body.contains("/hɑːt/"));
        assertTrue(body.contains("<span class=\"part_of_speech\">名詞</span><pre>心；心臟<br/>內心；感情<br/>"));
        assertTrue(body.contains("<span class=\"part_of_speech\">動詞</span><pre>（古）牢記</pre>"));
    }

    @Test
    public void taiwanPageShowsTheReadingBesideEachMeaningInsteadOfHongKongSounds() {
        // Both the setting and the helper's sound view are switched, as MainActivity does when the
        // setting changes.
        AppSettings.getInstance().database = "TW_VIEW";
        DictionaryHelper helper = new DictionaryHelper(context);
        helper.switchCharacterSoundView("TW_VIEW");
        helper.close();

        String character = html(page(open("心"), 0));
        assertTrue(character.contains("(音: ㄒㄧㄣ xin1)"));
        assertFalse(character.contains("sound_real"));
    }

    @Test
    public void titlesFollowTheScriptAndWhetherThePhraseIsAnIdiom() {
        CantoneseSearchSource source = new CantoneseSearchSource();
        assertEquals(List.of("heart"), source.getTitles("heart (心)", false));
        assertEquals(List.of("詩", "人"), source.getTitles("詩人", false));
        assertEquals(List.of("詩人", "詩", "人"), source.getTitles("詩人", true));
        // The opened activity gives the same tabs as getTitles with false, so 詩人 has no idiom tab.
        assertEquals(List.of("詩", "人"), tabs(open("詩人")));
    }

    @Test
    public void webDictionariesAreOfferedOnlyWithPremiumAndShowTheSitesPage() {
        Spinner unpaid = open("心").findViewById(R.id.dictionary_source);
        // Without premium the spinner offers only the app's own dictionary.
        assertEquals(1, unpaid.getAdapter().getCount());

        AppFlags.notificationsEnabled = true;
        Spinner latin = open("heart").findViewById(R.id.dictionary_source);
        // Latin text with premium: the own dictionary plus the two sources with a Latin address (3
        // and 4) gives 3.
        assertEquals(3, latin.getAdapter().getCount());

        CharacterInfoActivity activity = open("心");
        Spinner sources = activity.findViewById(R.id.dictionary_source);
        // Chinese text: the own dictionary plus the four sources with a Chinese address (0 to 3)
        // gives 5.
        assertEquals(5, sources.getAdapter().getCount());
        assertEquals("粵語字典", sources.getAdapter().getItem(0).toString());

        // Spinner position 2 is source 1, which gives one page per character with a UTF-8 encoded
        // address.
        sources.setSelection(2);
        idle();
        assertEquals(List.of("心"), tabs(activity));
        assertEquals("https://www.zdic.net/hant/%E5%BF%83", shadowOf(page(activity, 0)).getLastLoadedUrl());

        // Spinner position 1 is source 0, the only one whose address takes the Big5 encoding.
        sources.setSelection(1);
        idle();
        assertEquals("Big5 address", "https://humanum.arts.cuhk.edu.hk/Lexis/lexi-can/search.php?q=%A4%DF",
                shadowOf(page(activity, 0)).getLastLoadedUrl());
    }

    @Test
    public void soundIconSaysSoWhenTheDownloadFails() {
        CharacterInfoActivity activity = open("心");
        // The link arrives as the WebView sends it, with the asset base and '|' encoded as %7C.
        // The download does not succeed here, so a toast reports it and no file is left in the
        // cache.
        assertTrue(click(page(activity, 0), "file:///android_asset/web/sound_real%7Csam1:"));
        idle();

        assertEquals(context.getString(R.string.FailedToDownloadSoundFile), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getCacheDir(), "sam1.wav").exists());
    }

    @Test
    public void soundFileIsDownloadedIntoTheCacheForPlaying() throws Exception {
        // Port 0 takes any free port; the real one is read back through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sam1.wav", exchange -> {
            // Twelve bytes, which is the file length checked after the download.
            byte[] wav = "RIFF....WAVE".getBytes("US-ASCII");
            exchange.sendResponseHeaders(200, wav.length);
            exchange.getResponseBody().write(wav);
            exchange.close();
        });
        server.start();
        // Every media source reports a 100 ms duration, so playback ends once the clock moves on
        // by 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        try {
            CharacterInfoActivity activity = open("心");
            PronunciationPlayer player = new PronunciationPlayer(activity, "sam1", "HK_VIEW");
            // DownloadTask is run directly with the local URL, writing sam1.wav into the cache and
            // handing it to the player.
            new DownloadTask(activity, activity.getCacheDir().toString(), "sam1.wav", player)
                    .execute("http://127.0.0.1:" + server.getAddress().getPort() + "/sam1.wav");
            idle();

            assertEquals(12, new File(activity.getCacheDir(), "sam1.wav").length());
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            // Moves the clock by the 100 ms duration so playback completes and the player is
            // released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("released once played", ShadowMediaPlayer.State.END, players.get(0).getState());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void speechLinkStillSpeaksOnAPageTheUserComesBackTo() {
        // Installs a package with the engine's name and makes Cantonese (yue-HK) available, so an
        // engine is found instead of the store being opened.
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.google.android.tts";
        shadowOf(context.getPackageManager()).installPackage(engine);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("yue", "HK"));
        ActivityController<CharacterInfoActivity> heart = openController("心");
        WebView heartPage = page(heart.get(), 0);
        assertTrue(click(heartPage, "idiom:%E5%BF%83%E6%83%B3%E4%BA%8B%E6%88%90"));

        // Replays leaving a phrase page for a linked one and coming back: the first page pauses
        // and stops, the second page opens, then the first resumes and the second is destroyed.
        heart.pause();
        ActivityController<CharacterInfoActivity> idiom = Robolectric.buildActivity(CharacterInfoActivity.class,
                shadowOf(heart.get()).getNextStartedActivity()).setup();
        heart.stop();
        idiom.pause();
        heart.restart().start().resume();
        idiom.stop().destroy();
        // Reports the speech engine as ready by hand, as its init callback would.
        TtsManager.getInstance().onInit(TextToSpeech.SUCCESS);

        assertTrue(click(heartPage, "speak:%E5%BF%83"));
        assertEquals("心", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // No store page was opened, so the text was spoken rather than sent to installation.
        assertNull(shadowOf(heart.get()).getNextStartedActivity());
    }

    @Test
    public void speechLinkSendsTheUserToInstallTheEngineWhenThereIsNone() {
        CharacterInfoActivity activity = open("心");
        assertTrue(click(page(activity, 0), "speak:%E5%BF%83"));

        // With no engine package installed, the link opens the store page for that engine.
        assertEquals("market://details?id=com.google.android.tts", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
