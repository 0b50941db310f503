package com.lorrovio.cantonesehomophonic.source;

import com.lorrovio.cantonesehomophonic.premium.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own dictionary, shown by CharacterInfoFragment; index -1.
 */
public class CantoneseSearchSource extends DictionarySource {

    public CantoneseSearchSource() {
        super(-1, "粵語字典", null, false, true, null);
    }

    /**
     * Latin text gives its leading word, e.g. "heart (心)" gives "heart". Chinese gives the phrase
     * itself first when it is an idiom, then each of its characters.
     */
    public List<String> getTitles(String phrase, boolean hasCantoneseResults) {
        List<String> titles = new ArrayList<>();
        if (isLatin(phrase)) {
            titles.add(phrase.replaceFirst("^([a-zA-Z ]*).*", "$1").trim());
            return titles;
        }
        if (hasCantoneseResults) {
            titles.add(phrase);
        }
        titles.addAll(AppUtils.splitChars(phrase));
        return titles;
    }
}
