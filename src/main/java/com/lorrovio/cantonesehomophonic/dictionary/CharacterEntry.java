/*
 * Holds one character from the dictionary database: its cangjie code, stroke count, rank and all
 * of its readings, together with the queries that find characters by sound. Each query joins the
 * character and character_sound tables and passes the SQL to queryEntries. queryEntries folds
 * rows, one per reading, into one entry per character in first-seen order. countCombinations ties
 * the parts together. For each query character it looks up the entry and gathers sound-related
 * entries through findRelated according to the SearchOptions flags. It then either multiplies the
 * candidate counts or expands every combination. Equality and hashing use only the character
 * string, while natural ordering is by rank.
 */
package com.lorrovio.cantonesehomophonic.dictionary;

import android.content.Context;
import android.database.Cursor;

import com.lorrovio.cantonesehomophonic.SearchOptions;
import com.lorrovio.cantonesehomophonic.premium.Combinator;
import com.lorrovio.cantonesehomophonic.premium.DictionaryPageRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CharacterEntry implements Comparable<CharacterEntry> {

    public String character;
    public String cangjie;
    public int strokes;
    /**
     * A lower rank sorts first in compareTo, and the distinct queries keep the row with the
     * minimum rank.
     */
    public int rank;
    /**
     * Holds one reading per character_sound row, sorted by full sound once queryEntries has
     * grouped them.
     */
    public List<CharacterReading> readings;
    /**
     * Maps source to pronunciation in insertion order. putPronunciation fills it, and renderHtml
     * hands it to the page renderer.
     */
    public LinkedHashMap<String, String> pronunciations;

    public CharacterEntry(String character, String cangjie, int strokes, int rank) {
        this.character = character;
        this.cangjie = cangjie;
        this.strokes = strokes;
        this.rank = rank;
        this.readings = new ArrayList<CharacterReading>();
        this.pronunciations = new LinkedHashMap<String, String>();
    }

    public void putPronunciation(String source, String pronunciation) {

        this.pronunciations.put(source, pronunciation);
    }

    public void addReading(String fullSound, String sound1, String sound2, String sound3) {

        readings.add(new CharacterReading(fullSound, sound1, sound2, sound3));
    }

    public void clearPronunciations() {

        pronunciations.clear();
    }

    /**
     * Returns how many sound-alike strings the query can yield: the product of the candidate list
     * sizes, one list per character. Characters missing from the dictionary, or with no related
     * entries, are dropped rather than counted as zero. For example, "ab" with 3 and 4 candidates
     * gives 12. With distinct true only this product is returned and combinations is left
     * untouched. Otherwise every combination from Combinator is appended to combinations and the
     * number of combinations is returned.
     */
    public static int countCombinations(DictionaryHelper helper, Context context, SearchOptions options,  String query, boolean distinct, List<List<CharacterEntry>> combinations) {

        CharacterEntry entry;

        int n = 1;

        // A single character gets full lists from the two-part sound searches. A longer query gets
        // only the lowest-rank character per differing sound, which keeps the product smaller.
        boolean multiCharacters = query.length() != 1;

        List<List<CharacterEntry>> list = new ArrayList<List<CharacterEntry>>();

        for (char c : query.toCharArray()) {

            List<CharacterEntry> entries = null;
            entry = findByCharacter(helper, String.valueOf(c));

            if (entry != null) {

                entries = entry.findRelated(helper, entry, options, multiCharacters);

                if (!entries.isEmpty()) {
                    list.add(entries);
                }
            }
        }

        if (!list.isEmpty()) {

            for (List<CharacterEntry> entries : list) {
                n *= entries.size();
            }

        } else {
            // With no usable character the count is 0, not the 1 it started from.
            n = 0;
        }

        if (distinct) {
            return n;
        }

        Combinator<CharacterEntry> combinator = new Combinator<CharacterEntry>();
        List<List<CharacterEntry>> results = combinator.combine(0, list);
        combinations.addAll(results);
        return results.size();
    }

    /**
     * Runs the SQL and groups rows by the character column. The first row for a character creates
     * the entry from its cangjie, strokes and rank, and every row, that first one included, adds a
     * reading. keyList keeps first-appearance order, so the SQL's order by decides the order of
     * the list. Any exception gives an empty list instead of propagating, and the cursor is closed
     * in every case.
     */
    public static List<CharacterEntry> queryEntries(DictionaryHelper helper, String sql) {

        Cursor c = null;

        try {

            List<String> keyList = new ArrayList<String>();
            HashMap<String, CharacterEntry> characterMap = new HashMap<String, CharacterEntry>();

            c = helper.getDatabase().rawQuery(sql, null);

            while (c.moveToNext()) {

                String character = c.getString(c.getColumnIndex("character"));
                String sound1 = c.getString(c.getColumnIndex("sound1"));
                String sound2 = c.getString(c.getColumnIndex("sound2"));
                String sound3 = c.getString(c.getColumnIndex("sound3"));
                String cangjie = c.getString(c.getColumnIndex("cangjie"));
                int strokes = c.getInt(c.getColumnIndex("strokes"));
                int rank = c.getInt(c.getColumnIndex("rank"));
                String fullSound = c.getString(c.getColumnIndex("full_sound"));

                CharacterEntry entry = characterMap.get(character);

                if (entry == null) {

                    entry = new CharacterEntry(character, cangjie, strokes, rank);
                    keyList.add(character);
                    characterMap.put(character, entry);
                }

                entry.addReading(fullSound, sound1, sound2, sound3);
            }

            List<CharacterEntry> list = new ArrayList<CharacterEntry>();

            for (String key : keyList) {

                CharacterEntry entry = characterMap.get(key);

                // Readings are sorted by full_sound whatever order the rows arrived in.
                entry.sortReadings();

                list.add(entry);
            }

            return list;

        } catch (Exception ex) {
            return new ArrayList<CharacterEntry>();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Single quotes are doubled so the character stays inside the SQL literal. All rows share one
     * character, so the list holds at most one entry. The method returns null when nothing matched
     * or the query failed.
     */
    public static CharacterEntry findByCharacter(DictionaryHelper helper, String character) {

        String sql = String.format(
                "select * from character c, character_sound cs where c.character=cs.character and c.character= '%s' ",
                character != null ? character.replace("'", "''") : null);

        List<CharacterEntry> list = queryEntries(helper, sql);

        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Matches readings whose three sound parts, joined together, equal s. For example, parts "a",
     * "b" and "c" match "abc".
     */
    public static List<CharacterEntry> findBySoundKey(DictionaryHelper helper, String s) {

        String sql = String.format(
                "select * from character c, character_sound cs where c.character=cs.character and sound1||sound2||sound3 = '%s'",
                s != null ? s.replace("'", "''") : null);

        return queryEntries(helper, sql);
    }

    /**
     * Looks up every distinct character of the string in one query and returns the entries in the
     * string's own order, with repeated characters repeated. If any character is missing, the
     * result is empty, because the list must be as long as the input.
     */
    public static List<CharacterEntry> findForCharacters(DictionaryHelper helper, String characters) {

        HashMap<String, CharacterEntry> characterMap = new HashMap<String, CharacterEntry>();
        Set<String> set = new HashSet<String>();

        for (char c : characters.toCharArray()) {
            set.add(String.valueOf(c));
        }

        String chars = "";

        for (String s : set) {

            // Quotes are removed, not doubled. Each value is quoted and followed by a comma, and
            // chop then drops the last comma, so {a, b} becomes 'a','b'.
            chars += "'" + s.replace("'", "") + "',";
        }

        String sql = String.format(
                "select * from character c, character_sound cs where c.character=cs.character and c.character in (%1$s) order by c.character", org.apache.commons.lang3.StringUtils.chop(chars));

        List<CharacterEntry> list = queryEntries(helper, sql);

        for (CharacterEntry entry : list) {

            characterMap.put(entry.character, entry);
        }

        // The same list is cleared and refilled from the map in input order.
        list.clear();

        for (char c : characters.toCharArray()) {

            CharacterEntry entry = characterMap.get(String.valueOf(c));

            if (entry != null) {
                list.add(entry);
            }
        }

        if (characters.length() == list.size()) {
            return list;
        } else {
            return new ArrayList<CharacterEntry>();
        }
    }

    /**
     * Finds characters sharing sound2 and sound3 with any sound1. The leading "" argument fills
     * the unused first slot so that %2$s and %3$s line up with sound2 and sound3. With distinct,
     * rows are grouped by sound1 and the having clause keeps the lowest-rank row of each group.
     * Results are ordered by full_sound.
     */
    public List<CharacterEntry> findBySound2And3(DictionaryHelper helper, String sound2, String sound3, boolean distinct) {

        String sql;

        if (distinct) {

            sql = String.format("select * from character c, character_sound cs where " +
                    "c.character=cs.character" +
                    " and " +
                    "cs.sound2 = '%2$s'" +
                    " and " +
                    "cs.sound3 = '%3$s' group by sound1 having rank=min(rank) order by full_sound", "", sound2, sound3);
        } else {

            sql = String.format("select * from character c, character_sound cs where " +
                    "c.character=cs.character" +
                    " and " +
                    "cs.sound2 = '%2$s'" +
                    " and " +
                    "cs.sound3 = '%3$s' order by full_sound", "", sound2, sound3);
        }

        return queryEntries(helper, sql);
    }

    /**
     * Works like findBySound2And3 with sound1 and sound2 fixed. The trailing "" fills the unused
     * third slot. With distinct, the lowest-rank row per sound3 is kept, and rows are ordered by
     * sound3.
     */
    public List<CharacterEntry> findBySound1And2(DictionaryHelper helper, String sound1, String sound2, boolean distinct) {

        String sql;

        if (distinct) {

            sql = String.format("select * from character c, character_sound cs where " +
                    "c.character=cs.character" +
                    " and " +
                    "cs.sound1 = '%1$s'" +
                    " and " +
                    "cs.sound2 = '%2$s'" +
                    " group by sound3 having rank=min(rank) order by sound3", sound1, sound2, "");
        } else {

            sql = String.format("select * from character c, character_sound cs where " +
                    "c.character=cs.character" +
                    " and " +
                    "cs.sound1 = '%1$s'" +
                    " and " +
                    "cs.sound2 = '%2$s'" +
                    " order by sound3", sound1, sound2, "");
        }

        return queryEntries(helper, sql);
    }

    /**
     * Returns every character with this first sound, in ascending rank.
     */
    public List<CharacterEntry> findBySound1(DictionaryHelper helper, String sound1) {

        String sql = String.format("select * from character c, character_sound cs where " +
                "c.character=cs.character" +
                " and " +
                "cs.sound1='%1$s'" +
                " order by rank", sound1, "", "");

        return queryEntries(helper, sql);
    }

    /**
     * Returns every character with this second sound, in ascending rank.
     */
    public List<CharacterEntry> findBySound2(DictionaryHelper helper, String sound2) {

        String sql = String.format("select * from character c, character_sound cs where " +
                "c.character=cs.character" +
                " and " +
                "cs.sound2='%2$s'" +
                " order by rank", "", sound2, "");

        return queryEntries(helper, sql);
    }

    /**
     * Exact homophones: all three sound parts must match.
     */
    public List<CharacterEntry> findBySounds(DictionaryHelper helper, String sound1, String sound2, String sound3) {

        String sql = String.format("select * from character c, character_sound cs where " +
                "c.character=cs.character" +
                " and " +
                "cs.sound1='%1$s' and cs.sound2 = '%2$s' and cs.sound3 = '%3$s' order by rank", sound1, sound2, sound3);

        return queryEntries(helper, sql);
    }

    /**
     * For every reading of the entry, unions the results of each search the options switch on, so
     * an entry with two readings contributes candidates for both. The HashSet drops duplicates by
     * character. multi is passed as distinct only to the two-part searches.
     */
    private List<CharacterEntry> findRelated(DictionaryHelper helper, CharacterEntry entry, SearchOptions options, boolean multi) {

        Set<CharacterEntry> set = new HashSet<CharacterEntry>();

        for (CharacterReading reading : entry.readings) {

            if (options.isExactlySame()) {
                set.addAll(this.findBySounds(helper, reading.sound1, reading.sound2, reading.sound3));
            }

            if (options.isSound12()) {
                set.addAll(this.findBySound1And2(helper, reading.sound1, reading.sound2, multi));
            }

            if (options.isSound23()) {
                set.addAll(this.findBySound2And3(helper, reading.sound2, reading.sound3, multi));
            }

            if (options.isSound1()) {
                set.addAll(this.findBySound1(helper, reading.sound1));

            }
            if (options.isSound2()) {
                set.addAll(this.findBySound2(helper, reading.sound2));
            }
        }

        ArrayList<CharacterEntry> list = new ArrayList<CharacterEntry>(set);

        // With exact-same matching on, CharacterComparator decides the order; otherwise the order
        // is by rank through compareTo.
        if (options.isExactlySame()) {
            Collections.sort(list, new CharacterComparator());
        } else {
            Collections.sort(list);
        }

        return list;
    }

    /**
     * Two entries are equal when their character strings are equal, whatever their readings.
     * hashCode agrees with this, and findRelated's set relies on that to remove duplicates.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof CharacterEntry) {

            CharacterEntry c = (CharacterEntry) obj;

            return this.character.equals(c.character);

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.character.hashCode();
    }

    /**
     * Orders by ascending rank: rank 3 sorts before rank 10 because 3 - 10 is negative.
     */
    @Override
    public int compareTo(CharacterEntry another) {
        return this.rank - another.rank;
    }

    @Override
    public String toString() {
        return character;
    }

    /**
     * Compares full sounds as plain strings.
     */
    public void sortReadings() {

        Collections.sort(this.readings, new Comparator<CharacterReading>() {
            @Override
            public int compare(CharacterReading o1, CharacterReading o2) {
                return o1.fullSound.compareTo(o2.fullSound);
            }
        });
    }

    /**
     * Fills the web/DictionaryTemplate.html template with the character section, the meanings
     * built from pronunciations and the related idioms, then returns the rendered text. Any
     * putPronunciation calls must come before this, because their values feed the meanings.
     */
    public String renderHtml(Context context, List<DictionaryLink> relatedIdioms, String query) {

        DictionaryPageRenderer renderer = new DictionaryPageRenderer(context, "web/DictionaryTemplate.html", query);

        renderer.fillCharacterSection(this, query);

        renderer.fillMeanings(this, this.pronunciations);

        renderer.fillRelatedIdioms(relatedIdioms);

        return renderer.toString();
    }
}
