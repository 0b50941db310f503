package com.lorrovio.cantonesehomophonic.source;

import com.lorrovio.cantonesehomophonic.premium.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary the phrase page can show; the source spinner shows its label. An address takes the
 * percent-encoded word in place of %s; a null address means the source takes no text of that
 * script.
 */
public class DictionarySource {
    private final int index;
    private final String label;
    private final String chineseAddress;
    private final boolean big5;
    private final boolean perCharacter;
    private final String latinAddress;

    public DictionarySource(int index, String label, String chineseAddress, boolean big5, boolean perCharacter, String latinAddress) {
        this.index = index;
        this.label = label;
        this.chineseAddress = chineseAddress;
        this.big5 = big5;
        this.perCharacter = perCharacter;
        this.latinAddress = latinAddress;
    }

    /**
     * Latin text starts with an ASCII letter, as the phrase page decides.
     */
    public static boolean isLatin(String text) {
        return text.matches("^[a-zA-Z].*");
    }

    public int getIndex() {
        return index;
    }

    /**
     * One page per character, or one for the whole phrase.
     */
    public List<String> getTitlesForChinese(String text) {
        if (chineseAddress == null) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        if (perCharacter) {
            titles.addAll(AppUtils.splitChars(text));
        } else {
            titles.add(text);
        }
        return titles;
    }

    public List<String> getTitlesForLatin(String text) {
        if (latinAddress == null) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        titles.add(text);
        return titles;
    }

    public String getUrl(String title) {
        String word = big5 ? AppUtils.toBig5PercentEncoded(title) : AppUtils.toUtf8PercentEncoded(title);
        return String.format(isLatin(title) ? latinAddress : chineseAddress, word);
    }

    @Override
    public String toString() {
        return label;
    }
}
