/*
 * Maps a search mode index 0 to 2 to its key string; any other index gives an empty string.
 */
package com.lorrovio.cantonesehomophonic;

public class SearchModes {
    public static String getModeKey(int itemIndex) {
        if (itemIndex == 0)
            return "PickupPenForgetWord";
        else if (itemIndex == 1)
            return "PhaseWordCombination";
        else if (itemIndex == 2)
            return "AllSingleWordCombination";
        return "";
    }
}
