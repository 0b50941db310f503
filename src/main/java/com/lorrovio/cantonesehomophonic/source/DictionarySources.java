/*
 * A fixed list of five online dictionaries, looked up by position. Each entry's index equals its
 * position, and CantoneseSearchSource uses -1, so the app's own dictionary stays outside this
 * list.
 */
package com.lorrovio.cantonesehomophonic.source;

import java.util.Arrays;
import java.util.List;

/**
 * The online dictionaries the phrase page offers beside the Cantonese source.
 */
public class DictionarySources {
    /**
     * Arguments: index, label, Chinese address, Big5 flag, one page per character, Latin address.
     * Only entry 0 uses Big5, entries 0 and 1 give one page per character, only 3 and 4 take Latin
     * text, and 4 takes no Chinese.
     */
    private static final List<DictionarySource> sources = Arrays.asList(
            new DictionarySource(0, "粵語審音配詞字庫", "https://humanum.arts.cuhk.edu.hk/Lexis/lexi-can/search.php?q=%s", true, true, null),
            new DictionarySource(1, "漢典", "https://www.zdic.net/hant/%s", false, true, null),
            new DictionarySource(2, "萌典", "https://www.moedict.tw/%s", false, false, null),
            new DictionarySource(3, "維基詞典", "https://zh.wiktionary.org/wiki/%s", false, false, "https://zh.wiktionary.org/wiki/%s"),
            new DictionarySource(4, "劍橋英漢詞典", null, false, false, "https://dictionary.cambridge.org/dictionary/english-chinese-traditional/%s"));

    public static DictionarySource get(int index) {
        // The list is fixed in size; an index outside 0 to 4 throws IndexOutOfBoundsException.
        return sources.get(index);
    }
}
