/*
 * Robolectric tests that run SearchTask directly, with a listener that collects every list it
 * delivers. Inputs cover search modes 0 to 3 and combinations of SearchOption. Segments are
 * flattened into "label|text" or "symbol value" strings, so whole ordered lists can be compared
 * with a single assertEquals. The inline executor together with an idle main looper makes the
 * listener fire before each assertion.
 */
package com.lorrovio.cantonesehomophonic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorrovio.cantonesehomophonic.SearchOptions.SearchOption;
import com.lorrovio.cantonesehomophonic.dictionary.CharacterEntry;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.unit.ConversionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SearchTaskTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The executor is replaced so doInBackground runs synchronously; only the post to the main
        // looper remains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // Runs the task as SearchFragment.search does and returns what the listener got.
    private List<Segment> search(String text, int mode, SearchOption... options) {
        SearchOptions searchOptions = new SearchOptions();
        for (SearchOption option : options)
            searchOptions.addOption(option);
        List<List<Segment>> delivered = new ArrayList<>();
        // The int mode is turned into the key SearchTask expects, and the arguments are passed in
        // order: text, mode key, options.
        new SearchTask(context, delivered::add).execute(text, SearchModes.getModeKey(mode), searchOptions);
        // Idling the main looper delivers the posted result to the listener.
        shadowOf(Looper.getMainLooper()).idle();
        // A null result is still added to the list, so the size is 1 and get(0) returns null;
        // unknownModeAndEmptyInputGiveNull relies on this.
        assertEquals(1, delivered.size());
        return delivered.get(0);
    }

    /**
     * segment.text is the group label and getText() the shown value, giving rows such as "1|中心".
     */
    private List<String> rows(List<Segment> segments) {
        List<String> rows = new ArrayList<>();
        for (Segment segment : segments)
            rows.add(segment.text + "|" + segment.getText());
        return rows;
    }

    /**
     * Builds expected rows that all share the label resolved from one string resource.
     */
    private List<String> rows(int label, String... texts) {
        List<String> rows = new ArrayList<>();
        for (String text : texts)
            rows.add(context.getString(label) + "|" + text);
        return rows;
    }

    // Checks every segment is a unit conversion and returns "symbol value" per segment.
    private List<String> conversions(List<Segment> segments) {
        List<String> shown = new ArrayList<>();
        for (Segment segment : segments) {
            assertEquals(context.getString(R.string.UnitConversion), segment.text);
            // The cast fails with ClassCastException if a segment holds anything other than a
            // ConversionResult.
            shown.add(((ConversionResult) segment.value).symbol + " " + segment.getText());
        }
        return shown;
    }

    @Test
    public void chineseTextGivesSameSoundTranslationAndConversionGroups() {
        // The expected list fixes the group order as well as the contents: same sound and word,
        // same sound other word, English, then the two script conversions.
        List<String> expected = rows(R.string.SameSoundSameWord, "詩人");
        expected.addAll(rows(R.string.SameSoundDifferentWord, "私人"));
        expected.addAll(rows(R.string.ChineseToEnglish, "poet (詩人)"));
        expected.addAll(rows(R.string.Simplified2Tranditional, "詩人"));
        expected.addAll(rows(R.string.Tranditional2Simplified, "诗人"));
        assertEquals(expected, rows(search("詩人", 0)));
        // containsAll is used because only the same-sound group is checked for the input with a
        // repeated character.
        assertTrue("a repeated character", rows(search("一心一意", 0)).containsAll(rows(R.string.SameSoundSameWord, "一心一意")));
    }

    @Test
    public void latinTextTranslatesAndLooksUpCangjieAndSoundKey() {
        List<Segment> heart = search("heart", 0);
        // The first row echoes the English word, and the Chinese matches follow it.
        assertEquals(rows(R.string.EnglishToChinese, "heart", "心", "人心", "中心", "愛心", "心臟"), rows(heart));
        assertTrue(heart.get(1).value instanceof Phrase);

        List<Segment> cangjie = search("p", 0);
        StringBuilder characters = new StringBuilder();
        for (Segment segment : cangjie) {
            assertEquals(context.getString(R.string.Cangjie), segment.text);
            // Only the first character of each Cangjie row is collected, in result order.
            characters.append(segment.getText().charAt(0));
        }
        assertEquals("心地易思情意想試愛", characters.toString());
        // Each Cangjie row reads: character, component characters, then the code letters in
        // brackets.
        assertEquals("地 : 土心木 (GPD)", cangjie.get(1).getText());

        assertEquals(rows(R.string.PinYin, "心", "深", "森"), rows(search("sam1", 0)));
    }

    @Test
    public void digitsGiveGroupedChineseFinancialAndEnglishNumbers() {
        // One number yields four rows in order: comma-grouped digits, plain Chinese, financial
        // characters, English words.
        assertEquals(rows(R.string.Number, "1,234,567", "一百二十三萬四千五百六十七", "壹佰貳拾參萬肆仟伍佰陸拾柒",
                "one million two hundred thirty-four thousand five hundred sixty-seven"), rows(search("1234567", 0)));
    }

    @Test
    public void unitsListEveryOtherUnitOfTheirKind() {
        // 10 km/h appears in every speed unit except km/h itself, for example 10000 m / 3600 s =
        // 2.778 m/s. Very small values keep more digits, as in 0.002778.
        assertEquals(Arrays.asList("m/s 2.778", "m/min 166.667", "m/h 10,000", "km/s 0.002778", "km/min 0.167",
                "ft/s 9.113", "ft/min 546.807", "ft/h 32,808.399", "mile/s 0.001726", "mile/min 0.104", "mile/h 6.214"),
                conversions(search("10 km/h", 0)));
        // 3 kg gives 3,000 g; kg itself is left out of the list.
        assertEquals(Arrays.asList("g 3,000", "lb 6.614", "oz 105.822", "oz t 96.452", "ton(uk) 0.002953", "ton(us) 0.003307"),
                conversions(search("3 kg", 0)));
        // 2 m² gives 2 × 10⁶ = 2,000,000 mm² and 2 × 10⁴ = 20,000 cm².
        assertEquals(Arrays.asList("mm\u00b2 2,000,000", "cm\u00b2 20,000", "km\u00b2 0.000002", "inch\u00b2 3,100.006",
                "feet\u00b2 21.528", "yard\u00b2 2.392", "mile\u00b2 0.0000007722"), conversions(search("2 m2", 0)));
    }

    @Test
    public void phraseEndingsAreGroupedByTone() {
        // In mode 1 the row label is the tone digit of the phrase ending.
        List<String> exact = Arrays.asList("1|中心", "1|人心", "1|信心", "1|小心", "1|愛心", "1|水深", "1|資深", "1|開心");
        assertEquals(exact, rows(search("心", 1, SearchOption.EXACTLY_THE_SAME)));

        List<String> wider = new ArrayList<>(exact);
        wider.addAll(Arrays.asList("6|太甚", "6|欺人太甚"));
        // Adding SOUND12 appends the tone-6 endings after all the tone-1 ones and leaves the
        // tone-1 order unchanged.
        assertEquals(wider, rows(search("心", 1, SearchOption.EXACTLY_THE_SAME, SearchOption.SOUND12)));
    }

    @Test
    public void characterCombinationsAreGroupedByLastCharacterSound() {
        List<Segment> segments = search("詩人", 2, SearchOption.EXACTLY_THE_SAME);
        Set<String> texts = new HashSet<>();
        for (Segment segment : segments) {
            // Every row in mode 2 is labelled with the reading of the input's last character, and
            // each value holds two CharacterEntry items.
            assertEquals("jan4", segment.text);
            assertEquals(2, ((CharacterEntry[]) segment.value).length);
            texts.add(segment.getText());
        }
        Set<String> expected = new HashSet<>();
        // split("") yields single characters: 6 first characters × 2 last characters = 12
        // combinations.
        for (String first : "思師詩私絲獅".split(""))
            for (String last : "人仁".split(""))
                expected.add(first + last);
        // Checking the size as well as the set equality shows that no combination is returned
        // twice.
        assertEquals(12, segments.size());
        assertEquals(expected, texts);

        // Groups are sorted by the last character's first reading.
        assertEquals(Arrays.asList("sam1|人心", "sam6|人甚"), rows(search("人心", 2, SearchOption.SOUND12)));
    }

    @Test
    public void unknownModeAndEmptyInputGiveNull() {
        // Mode 3 and empty text in mode 0 both deliver null rather than an empty list.
        assertNull(search("詩人", 3, SearchOption.EXACTLY_THE_SAME));
        assertNull(search("", 0));
    }
}
