package com.lorrovio.cantonesehomophonic.dictionary;

/**
 * One reading of a character: fullSound as stored (Jyutping for HK, Zhuyin for TW) and its three
 * sound parts (initial, final, tone).
 */
public class CharacterReading {

    public String fullSound;
    public String sound1;
    public String sound2;
    public String sound3;

    public CharacterReading(String fullSound, String sound1, String sound2, String sound3) {
        this.fullSound = fullSound;
        this.sound1 = sound1;
        this.sound2 = sound2;
        this.sound3 = sound3;
    }

    /**
     * The romanised sound, the three parts joined, e.g. "sam1".
     */
    public String getSound() {
        return sound1 + sound2 + sound3;
    }
}
