/*
 * Turns Cangjie input into a SQL LIKE pattern and finds the characters whose cangjie code matches
 * it. The two static maps hold the 25 radicals and their key letters A to Y in both directions.
 * toCangjiePattern accepts either letters or radicals. findByCangjie runs the pattern against the
 * cangjie column and groups rows into CharacterEntry objects one per character, in the way
 * CharacterEntry.queryEntries does, ordered by stroke count and then rank.
 */
package com.lorrovio.cantonesehomophonic.dictionary;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CharacterLookup {

    /**
     * Maps each radical to its key letter; codeToChar holds the same 25 pairs reversed.
     */
    public static HashMap<String, String> charToCode = new HashMap<String, String>();
    public static HashMap<String, String> codeToChar = new HashMap<String, String>();

    static {
        charToCode.put("日", "A");
        charToCode.put("月", "B");
        charToCode.put("金", "C");
        charToCode.put("木", "D");
        charToCode.put("水", "E");
        charToCode.put("火", "F");
        charToCode.put("土", "G");
        charToCode.put("竹", "H");
        charToCode.put("戈", "I");
        charToCode.put("十", "J");
        charToCode.put("大", "K");
        charToCode.put("中", "L");
        charToCode.put("一", "M");
        charToCode.put("弓", "N");
        charToCode.put("人", "O");
        charToCode.put("心", "P");
        charToCode.put("手", "Q");
        charToCode.put("口", "R");
        charToCode.put("尸", "S");
        charToCode.put("廿", "T");
        charToCode.put("山", "U");
        charToCode.put("女", "V");
        charToCode.put("田", "W");
        charToCode.put("卜", "Y");
        charToCode.put("難", "X");

        codeToChar.put("A", "日");
        codeToChar.put("B", "月");
        codeToChar.put("C", "金");
        codeToChar.put("D", "木");
        codeToChar.put("E", "水");
        codeToChar.put("F", "火");
        codeToChar.put("G", "土");
        codeToChar.put("H", "竹");
        codeToChar.put("I", "戈");
        codeToChar.put("J", "十");
        codeToChar.put("K", "大");
        codeToChar.put("L", "中");
        codeToChar.put("M", "一");
        codeToChar.put("N", "弓");
        codeToChar.put("O", "人");
        codeToChar.put("P", "心");
        codeToChar.put("Q", "手");
        codeToChar.put("R", "口");
        codeToChar.put("S", "尸");
        codeToChar.put("T", "廿");
        codeToChar.put("U", "山");
        codeToChar.put("V", "女");
        codeToChar.put("W", "田");
        codeToChar.put("Y", "卜");
        codeToChar.put("X", "難");
    }

    /**
     * Returns an empty list, without querying, when the input has no usable letter or radical.
     * Entries keep first-appearance order, and readings are not sorted here. Exceptions reach the
     * caller, while finally still closes the cursor.
     */
    public static List<CharacterEntry> findByCangjie(DictionaryHelper helper, String cangjieCodes) {

        HashMap<String, CharacterEntry> characterMap = new HashMap<String, CharacterEntry>();
        List<CharacterEntry> list = new ArrayList<CharacterEntry>();

        Cursor c = null;

        try {

            String pattern = toCangjiePattern(cangjieCodes);

            if (pattern != null && !pattern.equalsIgnoreCase("")) {

                String sql = "select * from character c, character_sound cs where c.character=cs.character and c.cangjie like  ? order by strokes, rank";

                // The pattern is bound as a query argument, so it needs no quote handling.
                c = helper.getDatabase().rawQuery(sql, new String[]{pattern});

                while (c.moveToNext()) {

                    String character = c.getString(c.getColumnIndex("character"));
                    String sound1 = c.getString(c.getColumnIndex("sound1"));
                    String sound2 = c.getString(c.getColumnIndex("sound2"));
                    String sound3 = c.getString(c.getColumnIndex("sound3"));
                    String fullSound = c.getString(c.getColumnIndex("full_sound"));
                    String cangjie = c.getString(c.getColumnIndex("cangjie"));
                    int strokes = c.getInt(c.getColumnIndex("strokes"));
                    int rank = c.getInt(c.getColumnIndex("rank"));

                    CharacterEntry entry = characterMap.get(character);

                    if (entry == null) {

                        entry = new CharacterEntry(character, cangjie, strokes, rank);
                        characterMap.put(character, entry);
                        list.add(entry);
                    }

                    entry.addReading(fullSound, sound1, sound2, sound3);
                }

                c.close();
            }

            return list;

        } finally {

            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Maps each key letter to its radical and drops everything else. "AB" gives 日月. "a1" gives an
     * empty string, because lookup is case-sensitive and the keys are upper case.
     */
    public static String codesToChars(String s) {

        char[] chars = s.toCharArray();

        String result = "";

        for (char c : chars) {
            if (codeToChar.containsKey(String.valueOf(c))) {
                result += codeToChar.get(String.valueOf(c));
            }
        }

        return result;
    }

    /**
     * Turns each letter A to Y, or each radical, into its letter followed by %, skips anything
     * else, and puts % in front. Both "ab" and 日月 give "%A%B%", which under LIKE matches any code
     * with A somewhere before B. Input with nothing usable returns "".
     */
    public static String toCangjiePattern(String s) {

        StringBuilder b = new StringBuilder();

        // The English locale keeps upper-casing free of locale-specific rules, such as the Turkish
        // dotted i.
        s = s.toUpperCase(Locale.ENGLISH);

        char[] chars = s.toCharArray();

        for (char c : chars) {

            String character = String.valueOf(c);

            if (character.matches("[A-Y]")) {
                b.append(character);
                b.append("%");
            } else if (charToCode.containsKey(character)) {

                b.append(charToCode.get(character));
                b.append("%");
            }
        }

        if (b.length() > 0) {
            return "%" + b.toString();
        } else {
            return "";
        }
    }
}
