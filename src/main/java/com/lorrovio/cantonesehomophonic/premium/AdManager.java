package com.lorrovio.cantonesehomophonic.premium;

/**
 * CharacterInfoActivity holds one and releases it in onStop, but nothing creates one; this is the
 * smallest class that code compiles against.
 */
public class AdManager {
    public void destroy() {
    }
}
