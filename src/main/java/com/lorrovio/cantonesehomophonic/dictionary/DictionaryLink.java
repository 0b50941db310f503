/*
 * A plain holder, with public mutable fields, for one idiom row's columns; the first row found is
 * handed to IdiomPageRenderer.
 */
package com.lorrovio.cantonesehomophonic.dictionary;

/**
 * One idiom row, as DictionaryQueries.findIdioms reads it.
 */
public class DictionaryLink {

    public String idiom;
    public String zhuYin;
    public String pinYin;
    public String meaning;
    public String source;
    public String sourceDescription;
    public String bookSource;
    public String example;
    public String similarIdioms;
    public String oppositeIdioms;
}
