/*
 * Holds a mutable set of search options, with add and remove methods and a query for each of most
 * options telling whether it is in the set. Being a set, adding an option twice keeps one copy,
 * and removing an absent option changes nothing.
 */
package com.lorrovio.cantonesehomophonic;

import java.util.HashSet;

public class SearchOptions {

    public static enum SearchOption {
        EXACTLY_THE_SAME,
        SOUND12,
        SOUND23,
        SOUND1,
        SOUND2,
        LAST
    }

    public HashSet<SearchOption> options = new HashSet<>();

    public boolean isExactlySame () {
        return options.contains(SearchOption.EXACTLY_THE_SAME);
    }

    public boolean isSound12() {
        return options.contains(SearchOption.SOUND12);
    }

    public boolean isSound23() {
        return options.contains(SearchOption.SOUND23);
    }

    public boolean isSound1() {
        return options.contains(SearchOption.SOUND1);
    }

    public boolean isSound2 () {
        return options.contains(SearchOption.SOUND2);
    }

    public void removeOption(SearchOption option) {
        options.remove(option);
    }

    public void addOption (SearchOption option) {
        options.add(option);
    }

}
