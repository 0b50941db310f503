/*
 * Checks dictionary lookup, sound matching, combination counting, category loading and unit
 * conversion directly against the bundled database. Each test opens its own DictionaryHelper.
 * Small helpers build SearchOptions from a list of options, flatten results to their display text,
 * and label segments with their text field so that groups of results can be compared as strings.
 * Some tests switch the helper to the Mandarin sound view. tearDown always switches it back to
 * HK_VIEW before closing it, even after a failure.
 */
package com.lorrovio.cantonesehomophonic;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.lorrovio.cantonesehomophonic.SearchOptions.SearchOption;
import com.lorrovio.cantonesehomophonic.dictionary.CharacterComparator;
import com.lorrovio.cantonesehomophonic.dictionary.CharacterEntry;
import com.lorrovio.cantonesehomophonic.dictionary.CharacterLookup;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.listing.DbEntryLoader;
import com.lorrovio.cantonesehomophonic.listing.FileEntryLoader;
import com.lorrovio.cantonesehomophonic.listing.ListNode;
import com.lorrovio.cantonesehomophonic.premium.Combinator;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.unit.ConversionResult;
import com.lorrovio.cantonesehomophonic.unit.ConverterRegistry;
import com.lorrovio.cantonesehomophonic.unit.UnitConverter;
import com.lorrovio.cantonesehomophonic.unit.VolumeConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DictionaryRulesTest {
    private Context context;
    private DictionaryHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new helper for every test, closed in tearDown.
        helper = new DictionaryHelper(context);
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the Cantonese view is restored before the helper
        // closes.
        helper.switchCharacterSoundView("HK_VIEW");
        helper.close();
    }

    /**
     * With no arguments nothing is added to the options, and findBySoundMatch then returns
     * nothing.
     */
    private static SearchOptions options(SearchOption... options) {
        SearchOptions searchOptions = new SearchOptions();
        for (SearchOption option : options)
            searchOptions.addOption(option);
        return searchOptions;
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        // Segments contribute getText(). Any other item, such as the plain strings from
        // Combinator, contributes toString().
        for (Object item : items)
            texts.add(item instanceof Segment ? ((Segment) item).getText() : item.toString());
        return texts;
    }

    private static List<String> labelled(List<Segment> segments) {
        List<String> rows = new ArrayList<>();
        // Joins the public text field and getText() with a bar, giving e.g. "1|中心". In the sound
        // tests the part before the bar is a number and the part after it is the phrase.
        for (Segment segment : segments)
            rows.add(segment.text + "|" + segment.getText());
        return rows;
    }

    private static ConversionResult converted(String from, double value, String to) {
        // The registry chooses a converter by the source unit. convert returns one result per
        // target unit, and the loop scans them in order.
        UnitConverter converter = ConverterRegistry.getInstance().findConverter(from);
        for (ConversionResult result : converter.convert(from, value))
            if (result.unit.equals(to))
                return result;
        // A missing target unit fails the test here instead of returning null.
        throw new AssertionError(from + " has no conversion to " + to);
    }

    private static String formatted(double value) {
        // A ConversionResult with only its value set tests toString's number formatting on its
        // own.
        ConversionResult result = new ConversionResult();
        result.value = value;
        return result.toString();
    }

    @Test
    public void combinationCountsAgreeWithCombinator() {
        SearchOptions exact = options(SearchOption.EXACTLY_THE_SAME);
        List<List<CharacterEntry>> combinations = new ArrayList<>();
        // With the flag true only the count is returned and the list stays empty. With false the
        // same twelve combinations are collected.
        assertEquals(12, CharacterEntry.countCombinations(helper, context, exact, "詩人", true, combinations));
        assertTrue(combinations.isEmpty());
        assertEquals(12, CharacterEntry.countCombinations(helper, context, exact, "詩人", false, combinations));
        assertEquals(12, combinations.size());

        // Combinator must agree: one list of characters per syllable of 詩 (si1) and 人 (jan4), and
        // the number of combinations equals the 12 counted above.
        List<List<CharacterEntry>> lists = Arrays.asList(
                CharacterEntry.findBySoundKey(helper, "si1"), CharacterEntry.findBySoundKey(helper, "jan4"));
        assertEquals(combinations.size(), new Combinator<CharacterEntry>().combine(0, lists).size());
        // One item is taken from each list in order, so [a, b] with [c] gives [a, c] then [b, c].
        assertEquals(Arrays.asList(Arrays.asList("a", "c"), Arrays.asList("b", "c")),
                new Combinator<String>().combine(0, Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c"))));
        // No lists give no combinations, not a single empty combination.
        assertTrue(new Combinator<String>().combine(0, Collections.<List<String>>emptyList()).isEmpty());

        combinations.clear();
        // Characters with no entry give a count of zero and add nothing to the list.
        assertEquals(0, CharacterEntry.countCombinations(helper, context, exact, "XY", false, combinations));
        assertTrue(combinations.isEmpty());
    }

    @Test
    public void sameSoundOrderDoesNotDependOnTheStartingOrder() {
        CharacterEntry first = CharacterEntry.findByCharacter(helper, "詩");
        // An entry with no readings is ranked one below 詩, and 人 is moved one below that. Rank
        // alone would therefore place it in the middle.
        CharacterEntry noReadings = new CharacterEntry("X", "", 1, first.rank - 1);
        CharacterEntry last = CharacterEntry.findByCharacter(helper, "人");
        last.rank = noReadings.rank - 1;
        List<CharacterEntry> one = new ArrayList<>(Arrays.asList(first, noReadings, last));
        List<CharacterEntry> other = new ArrayList<>(Arrays.asList(noReadings, first, last));
        // Two different starting orders must sort to the same sequence, even with an entry that
        // has no readings.
        Collections.sort(one, new CharacterComparator());
        Collections.sort(other, new CharacterComparator());
        assertEquals(texts(one), texts(other));
    }

    @Test
    public void findForCharactersKeepsInputOrderOrFindsNothing() {
        // Order follows the input and repeated characters are kept.
        assertEquals(Arrays.asList("心", "人", "心"), texts(CharacterEntry.findForCharacters(helper, "心人心")));
        // One unknown character empties the whole result instead of dropping just that character.
        assertTrue(CharacterEntry.findForCharacters(helper, "心X").isEmpty());
    }

    @Test
    public void soundOptionsSelectPhraseEndings() {
        // Exact matches for 心, each labelled 1, in this order.
        List<String> exact = Arrays.asList("1|中心", "1|人心", "1|信心", "1|小心", "1|愛心", "1|水深", "1|資深", "1|開心");
        assertEquals(exact, labelled(Phrase.findBySoundMatch(helper, "心", options(SearchOption.EXACTLY_THE_SAME))));

        // SOUND12 keeps every exact match and appends two phrases labelled 6 after them.
        List<String> sound12 = labelled(Phrase.findBySoundMatch(helper, "心", options(SearchOption.SOUND12)));
        List<String> expected12 = new ArrayList<>(exact);
        expected12.addAll(Arrays.asList("6|太甚", "6|欺人太甚"));
        assertEquals(expected12, sound12);

        // Final only: 金 (gam1) joins, 事 (si6) does not.
        List<String> sound2 = labelled(Phrase.findBySoundMatch(helper, "心", options(SearchOption.SOUND2)));
        // SOUND2 adds to the SOUND12 results rather than replacing them.
        assertTrue(sound2.containsAll(sound12));
        assertTrue(sound2.contains("1|一諾千金"));
        // Exactly one phrase more than SOUND12, and it is 一諾千金.
        assertEquals(sound12.size() + 1, sound2.size());

        // Initial only: every phrase ending in an s- character.
        List<String> sound1 = labelled(Phrase.findBySoundMatch(helper, "心", options(SearchOption.SOUND1)));
        assertTrue(sound1.containsAll(sound12));
        assertTrue(sound1.containsAll(Arrays.asList("1|溫故知新", "4|心想事成", "6|心事")));
        // Matching by initial alone does not bring in the final-only match.
        assertFalse(sound1.contains("1|一諾千金"));

        // No option selected gives an empty result.
        assertTrue(Phrase.findBySoundMatch(helper, "心", options()).isEmpty());
    }

    @Test
    public void soundViewSwitchesBetweenCantoneseAndMandarin() {
        // In HK_VIEW the first reading of 心 is the Cantonese sound sam1.
        assertEquals("sam1", CharacterEntry.findByCharacter(helper, "心").readings.get(0).fullSound);
        // TW_VIEW switches readings to bopomofo, and sound-key lookups to keys such as xin1.
        helper.switchCharacterSoundView("TW_VIEW");
        assertEquals("ㄒㄧㄣ", CharacterEntry.findByCharacter(helper, "心").readings.get(0).fullSound);
        assertEquals(Arrays.asList("心", "新"), texts(CharacterEntry.findBySoundKey(helper, "xin1")));
        // Switching back restores the Cantonese reading on the same helper.
        helper.switchCharacterSoundView("HK_VIEW");
        assertEquals("sam1", CharacterEntry.findByCharacter(helper, "心").readings.get(0).fullSound);
    }

    @Test
    public void unitsConvertBothWaysAndFormat() {
        // 1 km converts to 1000 m. The reverse conversion is checked with a tighter tolerance.
        assertEquals(1000, converted("km", 1, "m").value, 1e-9);
        assertEquals(1, converted("m", 1000, "km").value, 1e-12);
        // oz resolves to the volume converter, which gives 3 oz as 0.02344 galus.
        assertTrue(ConverterRegistry.getInstance().findConverter("oz") instanceof VolumeConverter);
        assertEquals("0.02344", converted("oz", 3, "galus").toString());

        // Thousands get a grouping comma, and whole numbers drop their decimals.
        assertEquals("1,000", formatted(1000));
        assertEquals("100", formatted(100));
        assertEquals("2.5", formatted(2.5));
        // Small values keep significant digits: 0.12345 gives 0.123, while 0.000123456 gives
        // 0.0001235. The number of decimals follows the value's magnitude.
        assertEquals("0.123", formatted(0.12345));
        assertEquals("0.0001", formatted(0.0001));
        assertEquals("0.0001235", formatted(0.000123456));
    }

    @Test
    public void cangjiePatternKeepsCodesInOrder() {
        // Each code becomes upper case and is placed between % signs, keeping its order: "ab"
        // gives %A%B%.
        assertEquals("%A%B%", CharacterLookup.toCangjiePattern("ab"));
        assertEquals("%A%B%", CharacterLookup.toCangjiePattern("日月"));
        // z and digits are dropped, so "az9b" gives the same pattern as "ab".
        assertEquals("%A%B%", CharacterLookup.toCangjiePattern("az9b"));
        // When every character is dropped the result is an empty string, not a lone %.
        assertEquals("", CharacterLookup.toCangjiePattern("z9"));
    }

    @Test
    public void todayIdiomIsTodaysRow() {
        // Rows are keyed by month and day in MMdd form, taken from the local date.
        String today = new SimpleDateFormat("MMdd", Locale.ENGLISH).format(new Date());
        // Reads phase_text straight from today_idiom so it can be compared with what Phrase
        // returns.
        Cursor cursor = helper.getDatabase().rawQuery("select phase_text from today_idiom where date_key=?", new String[] { today });
        assertTrue(cursor.moveToFirst());
        String expected = cursor.getString(0);
        cursor.close();
        assertFalse(expected.isEmpty());
        assertEquals(expected, Phrase.getTodayIdiom(helper));
    }

    @Test
    public void categoryTreeLoadsLevelByLevel() {
        // The top category labels, in the order the loader returns them.
        assertEquals(Arrays.asList("數字", "心情", "自然", "品德", "書卷", "偉人、詩人"), texts(DbEntryLoader.loadAll(context)));

        DbEntryLoader loader = new DbEntryLoader();
        List<Segment> numbers = loader.loadEntries(context, new ListNode("數字"));
        assertEquals(Arrays.asList("一", "三", "千"), texts(numbers));
        // 千 is a kind 1 node, and loading it gives further rows. Phrase rows are kind 2.
        assertEquals(1, ((ListNode) numbers.get(2)).getKind());

        List<Segment> thousand = loader.loadEntries(context, (ListNode) numbers.get(2));
        assertEquals(Arrays.asList("一日千里", "一諾千金", "千言萬語"), texts(thousand));
        // Only phrases that have an idiom row are highlighted.
        assertTrue(((ListNode) thousand.get(0)).highlighted);
        assertFalse(((ListNode) thousand.get(2)).highlighted); // no idiom row

        // A node built from a category and a subcategory label loads the second level directly.
        List<Segment> analects = loader.loadEntries(context, new ListNode("書卷", "論語"));
        assertEquals(Arrays.asList("三思而行", "溫故知新"), texts(analects));
        assertTrue(((ListNode) analects.get(1)).highlighted);
    }

    @Test
    public void strokeTreeLoadsLevelByLevel() {
        List<Segment> strokes = FileEntryLoader.loadAll(context);
        // Only stroke counts that have entries appear, so 6 and 11 are absent.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "7", "8", "9", "10", "12", "13"), texts(strokes));

        FileEntryLoader loader = new FileEntryLoader();
        // Index 10 is the 13-stroke node.
        List<Segment> thirteen = loader.loadEntries(context, (ListNode) strokes.get(10));
        assertEquals(Arrays.asList("溫", "詩"), texts(thirteen));

        // Loading a character node gives its phrases.
        List<Segment> poem = loader.loadEntries(context, (ListNode) thirteen.get(1));
        assertEquals(Arrays.asList("詩情畫意"), texts(poem));
        // Phrase rows are kind 2, the same leaf kind used in the category tree.
        assertEquals(2, ((ListNode) poem.get(0)).getKind());

        // 12 strokes lead only phrases without a meaning.
        assertTrue(loader.loadEntries(context, (ListNode) strokes.get(9)).isEmpty());
    }
}
