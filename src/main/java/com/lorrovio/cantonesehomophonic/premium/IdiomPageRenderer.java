/*
 * Builds an idiom's page from an asset HTML template. The constructor loads the template and fills
 * it at once, so toString returns a finished page. Each field of the DictionaryLink runs through
 * its own regex formatter, which turns enumerations, example markers, note numbers and quoted
 * idioms into HTML lists and idiom: links.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.content.Context;

import com.lorrovio.cantonesehomophonic.dictionary.DictionaryLink;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdiomPageRenderer extends ListHtmlBuilder {

    private Context context;
    private DictionaryLink link;

    private StringBuilder html;

    public IdiomPageRenderer(Context context, String htmlUrl, DictionaryLink link) {
        this.context = context;
        this.link = link;
        try (InputStream template = context.getResources().getAssets().open(htmlUrl)) {
            StringWriter writer = new StringWriter();
            IOUtils.copy(template, writer, "UTF-8");
            this.html = new StringBuilder(1000);
            html.append(writer.toString());
        }
        catch (Exception e) { }

        // Depends on context and link being assigned first.
        fillTemplate();
    }

    /**
     * Splits on Chinese numeral enumerators such as 一、, putting each one on its own line ahead of
     * its formatted sentences. The lookahead stops each item at the next enumerator; text with no
     * enumerator is formatted as a whole.
     */
    private String formatExamples(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 50);
        Pattern pattern = Pattern.compile("([一二三四五六七八九十]、)((?:(?![一二三四五六七八九十]、).)*)");
        Matcher matcher = pattern.matcher(text);

        boolean isFormatted = false;
        while (matcher.find()) {
            sb.append(matcher.group(1)).append("<br/>").append(formatExampleSentences(matcher.group(2)));
            isFormatted = true;
        }

        if (!isFormatted) {
            sb.append(formatExampleSentences(text));
        }

        return sb.toString();
    }

    /**
     * Returns the text unchanged when it has no 【例 marker, or when no < follows the marker. Any
     * text between 【例 and the first < is replaced by a fixed 【例句】 heading.
     */
    private String formatExampleSentences(String text) {
        int index = text.indexOf("【例");
        if (index < 0) {
            return text;
        }

        String exampleTitle = text.substring(0, index);

        // Each 【…】 gets two breaks before it and one after, and the first break is then removed,
        // so 甲【乙】丙 becomes 甲<br/>【乙】<br/>丙.
        StringBuilder sb = new StringBuilder(text.length() + 100)
                .append(exampleTitle.replaceAll("(【.*?】)", "<br/><br/>$1<br/>")
                .replaceFirst("<br/>", ""));

        String exampleSection = text.substring(index);

        index = exampleSection.indexOf('<');
        if (index < 0) {
            return text;
        }

        // Items are split on <N> markers. The empty piece before <1> is skipped by buildList, so
        // 【例】<1>甲<2>乙 lists 甲 and 乙.
        StringBuilder exampleList = buildList(exampleSection.substring(index).split("<\\d+>"), null, false, false);
        return sb.append("<br/><br/>【例句】").append(exampleList).toString();
    }

    /**
     * Removes &…gif; sequences, swaps △ for 參, and turns each 「…」 quote of one to four characters
     * into an idiom: link.
     */
    private String formatText(String text) {
        return text.replaceAll("(&.*?gif;)", "")
                .replace("△", "參")
                .replaceAll("「(.{1,4})」", "<a href=\"idiom:$1\">$1</a>");
    }

    /**
     * Returns the text unchanged when it has no 〔注解〕 marker.
     */
    private String formatNotes(String text) {
        int index = text.indexOf("〔注解〕");
        if (index < 0) {
            return text;
        }

        StringBuilder sb = new StringBuilder(text.length());
        // A reference such as 3> becomes a superscript 註3.
        String etymology = text.substring(0, index)
                .replaceAll("(\\d+)>", "<sup>註$1</sup> ");

        String commentaries = text.substring(index + "〔注解〕".length());
        // Each (N) opens a note, and the note runs until the next (digits) group; other
        // parentheses stay in the text, so (1)甲(乙)(2)丙 yields 甲(乙) and 丙. The ordered list
        // supplies its own numbers.
        Pattern pattern = Pattern.compile("(\\(\\d+\\))([^(]*(?:\\((?!\\d+\\))[^(]*)*)");
        StringBuilder sb2 = new StringBuilder(500);
        sb2.append("<ol>");
        Matcher matcher = pattern.matcher(commentaries);
        while (matcher.find()) {
            sb2.append("<li><span>");
            sb2.append(matcher.group(2));
            sb2.append("</span></li>");
        }
        return etymology + "<br/><br/>〔注解〕：<br/>" + sb2.append("</ol>");
    }

    public void fillTemplate() {
        AppSettings settings = AppSettings.getInstance().load(context);
        AppUtils.replaceAll(html, "<!--#FONT_SIZE#-->", String.valueOf(settings.fontSize));

        AppUtils.replaceAll(html, "<!--#CHARACTER#-->", formatText(link.idiom));
        AppUtils.replaceAll(html, "<!--#Meaning#-->", formatText(link.meaning));
        AppUtils.replaceAll(html, "<!--#SourceDesc#-->", link.sourceDescription);

        AppUtils.replaceAll(html, "<!--#Example#-->", formatExamples(link.example));
        AppUtils.replaceAll(html, "<!--#Source#-->", formatNotes(link.source));
        AppUtils.replaceAll(html, "<!--#SimilarIdiom#-->", formatSimilarIdioms(link.similarIdioms));
        AppUtils.replaceAll(html, "<!--#OppositeIdiom#-->", formatOppositeIdioms(link.oppositeIdioms));
    }

    /**
     * The regex replaces a number plus the character after it with a comma. The text is then split
     * on newlines, semicolons, commas and 、, so 1.甲2.乙 gives 甲 and 乙 as de-duplicated idiom links.
     */
    public String formatOppositeIdioms(String text) {
        return buildList(text.replaceAll("\\d+.", ",").split("[\n;,、]"), "<a href=\"idiom:%1$s\">%1$s</a>", true, false).toString();
    }

    public String formatSimilarIdioms(String text) {
        return buildList(text.replaceAll("\\d+.", ",").split("[\n;,、]"), "<a href=\"idiom:%1$s\">%1$s</a>", true, false).toString();
    }

    public String toString() {
        return html.toString();
    }
}
