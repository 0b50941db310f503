/*
 * Runs a dictionary search off the main thread and passes the resulting segments to a listener.
 * doInBackground takes the input text, a mode key and search options, and runSearch dispatches on
 * the mode to a broad same-sound lookup over the whole text, a phrase search on its last
 * character, or a character-combination search on its last two characters. Each search opens its
 * own dictionary helper and closes it before returning normally. Empty text, an unknown mode or an
 * exception during the search give a null result, and the listener is called only when the task
 * wasn't cancelled.
 */
package com.lorrovio.cantonesehomophonic;

import android.content.Context;
import android.os.AsyncTask;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.RuleBasedNumberFormat;

import com.lorrovio.cantonesehomophonic.dictionary.CharacterEntry;
import com.lorrovio.cantonesehomophonic.dictionary.CharacterLookup;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryQueries;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.result.Segment;
import com.lorrovio.cantonesehomophonic.unit.ConversionResult;
import com.lorrovio.cantonesehomophonic.unit.ConverterRegistry;
import com.lorrovio.cantonesehomophonic.unit.UnitConverter;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Task performing the long running process
public class SearchTask extends AsyncTask<Object, Void, List<Segment> > {
    private Context context = null;
    /**
     * Set while a search is pending and cleared on completion or cancellation.
     */
    private boolean searching = false;
    /**
     * Called from onPostExecute on the main thread; when null, results are dropped.
     */
    public SearchListener listener = null;

    public SearchTask(Context context, SearchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface SearchListener {
        public void onResults(List<Segment> segments);
    }

    /**
     * Groups character entries for the last two input characters and returns one segment per
     * group, labelled with the full sound of the group's last entry's first reading.
     */
    private List<Segment> searchSingleWords(String chars, SearchOptions options) {
        DictionaryHelper dictionary = new DictionaryHelper(context);
        List<List<CharacterEntry>> output = new ArrayList<>();
        List<Segment> segments = new ArrayList<>();

        // StringUtils.right returns the whole text when it has fewer than two characters, e.g.
        // "abcd" gives "cd" and "a" gives "a".
        String keys = StringUtils.right(chars, 2);
        int count = CharacterEntry.countCombinations(dictionary, context, options, keys, true, output);
        // A zero count returns an empty list at once; a count of 5000 or more skips the second
        // pass and sorting, so that also ends with an empty list.
        if (count == 0) {
            dictionary.close();
            return segments;
        }
        if (count < 5000) {
            // Second pass with the flag false; the output is then sorted by the first reading's
            // full sound of each group's last entry, so groups ending in the same sound sit
            // together.
            CharacterEntry.countCombinations(dictionary, context, options, keys, false, output);

            Collections.sort(output, new Comparator<List<CharacterEntry> >() {
                public int compare(List<CharacterEntry> a1, List<CharacterEntry> a2) {
                    CharacterEntry ent1 = a1.get(a1.size() - 1);
                    CharacterEntry ent2 = a2.get(a2.size() - 1);
                    return ent1.readings.get(0).fullSound.compareTo(ent2.readings.get(0).fullSound);
                }
            });

            for(List<CharacterEntry> items : output) {
                String key = items.get(items.size() - 1).readings.get(0).fullSound;
                if (items.size() > 0) {
                    segments.add(new Segment(key, items.toArray(new CharacterEntry[0])));
                }
            }
        }

        dictionary.close();
        return segments;
    }

    /**
     * Returns null unless shouldSearch is true and chars is non-empty; an unknown mode also yields
     * null.
     */
    private List<Segment> runSearch(boolean shouldSearch, String chars, String mode, SearchOptions options) {
        List<Segment> segments = null;
        if (!shouldSearch || chars.length() == 0)
            return null;

        // Mode keys must match the strings callers pass as the mode parameter, since an unmatched
        // mode leaves segments null.
        if (mode.equals(SearchModes.getModeKey(0)))
            segments = searchSameSound(chars);
        else if (mode.equals(SearchModes.getModeKey(1)))
            segments = searchPhrases(chars.substring(chars.length() - 1), options);
        else if (mode.equals(SearchModes.getModeKey(2)))
            segments = searchSingleWords(chars, options);
        return segments;
    }

    /**
     * Receives only the final input character from runSearch and copies the sound-match phrases
     * into a new list.
     */
    private List<Segment> searchPhrases(String chars, SearchOptions options) {
        DictionaryHelper dictionary = new DictionaryHelper(context);
        List<Segment> segments = new ArrayList<>();
        segments.addAll(Phrase.findBySoundMatch(dictionary, chars, options));
        dictionary.close();
        return segments;
    }

    /**
     * Collects results for the whole text in a fixed order: same-character phrases, same-sound
     * phrases with other characters, an English or Chinese dictionary lookup, Cangjie codes,
     * pinyin matches, and then number formats, unit conversions or simplified/traditional
     * conversion. Each segment's label is a section title read from resources.
     */
    private List<Segment> searchSameSound(String chars) {
        DictionaryHelper dictionary = new DictionaryHelper(context);
        // Texts of the same-character phrases, used to skip those phrases when the same-sound
        // lookup returns them again.
        List<String> details = new ArrayList<>();
        List<Segment> segments = new ArrayList<>();

        List<Phrase> contents = Phrase.findByCharacters(dictionary, chars);
        String sameSoundSameWord = context.getResources().getString(R.string.SameSoundSameWord);
        for (Phrase item : contents) {
            segments.add(new Segment(sameSoundSameWord, item));
            details.add(item.phaseText);
        }

        contents = Phrase.findByCharacterSounds(dictionary, chars);
        String sameSoundDiffWord = context.getResources().getString(R.string.SameSoundDifferentWord);
        for (Phrase item : contents) {
            if (!(details.contains(item.phaseText)))
                segments.add(new Segment(sameSoundDiffWord, item));
        }

        // check if it starts with an English character
        Pattern p = Pattern.compile("^[a-zA-Z]");
        Matcher m = p.matcher(chars);
        // Also decides, further down, whether script conversion runs: text starting with a letter
        // gets none.
        boolean foundMatch = m.find();

        if (foundMatch) {
            String english2chinese = context.getResources().getString(R.string.EnglishToChinese);

            String found = DictionaryQueries.findMeaningByEnglishWord(dictionary, chars);
            // The input word itself, not the found meaning, becomes the segment value.
            if (found != null && !found.equals("")) {
                segments.add(new Segment(english2chinese, chars));
            }

            List<Phrase> entries = DictionaryQueries.findPhrasesByEnglishWord(dictionary, chars);
            for (Phrase entry : entries)
                segments.add(new Segment(english2chinese, entry));

        } else {
            String chinese2english = context.getResources().getString(R.string.ChineseToEnglish);

            List<String> contentArray = DictionaryQueries.findEnglishWordsByChinese(dictionary, chars);
            for (String s : contentArray) {
                segments.add(new Segment(chinese2english, s));
            }
        }

        // Only one to five ASCII letters, e.g. "abc"; each row reads as the character, the code's
        // characters and the raw code.
        if (chars.matches("^([a-zA-Z]{1,5})$")) {
            String cangjieStr = context.getResources().getString(R.string.Cangjie);

            List<CharacterEntry> entries = CharacterLookup.findByCangjie(dictionary, chars);
            for (CharacterEntry entry : entries) {
                String s = String.format("%s : %s (%s)", entry.character, CharacterLookup.codesToChars(entry.cangjie), entry.cangjie);
                segments.add(new Segment(cangjieStr, s));
            }
        }

        String pinYin = context.getResources().getString(R.string.PinYin);

        List<CharacterEntry> entries = CharacterEntry.findBySoundKey(dictionary, chars);
        for (CharacterEntry entry : entries)
            segments.add(new Segment(pinYin, entry.character));

        // Digits only; empty text never reaches here because runSearch returns first. The chain is
        // exclusive, so a number gets no unit or script conversion rows.
        if (chars.matches("^(\\d*)$")) {
            String numberStr = context.getResources().getString(R.string.Number);

            BigDecimal number = new BigDecimal(chars);
            try {
                // Groups thousands and keeps up to 20 fraction digits, e.g. 1234567 gives
                // "1,234,567".
                DecimalFormat decf = new DecimalFormat("#,###.####################");
                String formattedText = decf.format(number);
                segments.add(new Segment(numberStr, formattedText));
            } catch (Throwable t) {}

            // Each formatter has its own try, so one failing drops only its own row.
            try {
                NumberFormat hkf = NumberFormat.getInstance(new Locale("C@numbers=hant"), 1);
                segments.add(new Segment(numberStr, hkf.format(number)));

            } catch (Throwable t) {
            }

            try {
                NumberFormat ttf = NumberFormat.getInstance(new Locale("C@numbers=hantfin"), 1);
                segments.add(new Segment(numberStr, ttf.format(number)));
            } catch (Throwable t) {
            }

            try {
                NumberFormat enf = new RuleBasedNumberFormat(new Locale("EN", "US"), 1);
                segments.add(new Segment(numberStr, enf.format(number)));
            } catch (Throwable t) {
            }

        } else if (chars.matches("(\\d+\\.?\\d*)\\s*([23a-zA-Z\\/]+)")) {
            String unitConversion = context.getResources().getString(R.string.UnitConversion);

            Pattern unitPattern = Pattern.compile("(\\d+\\.?\\d*)\\s*([23a-zA-Z\\/]+)");
            Matcher unitMatcher = unitPattern.matcher(chars);
            // find fills the groups and succeeds because matches already accepted the text; for
            // "12.5 km" digit is "12.5" and unitText is "km".
            unitMatcher.find();

            String digit = unitMatcher.group(1);
            String unitText = unitMatcher.group(2);
            UnitConverter unit = ConverterRegistry.getInstance().findConverter(unitText);
            // A unit with no registered converter adds no rows.
            if (unit != null) {
                List<ConversionResult> conversions = unit.convert(unitText, Double.valueOf(digit));
                for(ConversionResult conversion : conversions)
                    segments.add(new Segment(unitConversion, conversion));
            }
        } else {
            // Reached for text that is neither all digits nor a number with a unit; both
            // conversions are added even when a result equals the input.
            if (!foundMatch) {
                String simp2tranditional = context.getResources().getString(R.string.Simplified2Tranditional);

                String result = ChineseConverter.convert(chars, ConversionType.S2T, this.context);
                segments.add(new Segment(simp2tranditional, result));
            }

            if (!foundMatch) {
                String trans2simplified = context.getResources().getString(R.string.Tranditional2Simplified);
                String result = ChineseConverter.convert(chars, ConversionType.T2S, this.context);
                segments.add(new Segment(trans2simplified, result));
            }
        }

        dictionary.close();
        return segments;
    }

    @Override
    protected List<Segment> doInBackground(Object... params) {
        // Params are expected as text, mode key, options; the casts run before the try, so wrong
        // types are not turned into a null result.
        searching = true;
        String s = (String) params[0];
        String mode = (String) params[1];
        SearchOptions options = (SearchOptions) params[2];

        try {
            // Any exception from the search is printed and becomes a null result, which
            // onPostExecute still delivers.
            return runSearch(true, s, mode, options);
        } catch (Exception  e) {
            System.out.print(e);
            return null;
        }
    }

    @Override
    protected void onCancelled(List<Segment> s) {
        super.onCancelled(s);
        this.searching = false;
    }

    @Override
    protected void onPostExecute(List<Segment> s) {
        // The listener can receive null, from empty text, an unknown mode or a failed search.
        if (!isCancelled() && this.listener != null)
            this.listener.onResults(s);
        this.searching = false;
    }

    @Override
    protected void onPreExecute() {
        this.searching = true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.searching = false;
    }

}
