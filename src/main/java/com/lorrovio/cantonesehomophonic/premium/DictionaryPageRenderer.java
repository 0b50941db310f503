/*
 * Builds a character's dictionary page from an asset HTML template by replacing comment
 * placeholders in one shared buffer. Callers fill the header with fillCharacterSection, the
 * numbered meanings with fillMeanings and the idiom links with fillRelatedIdioms, and then read
 * the page from toString. Meaning bodies are split into part-of-speech blocks, and each block
 * becomes a list through the inherited buildList.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.content.Context;

import com.lorrovio.cantonesehomophonic.R;
import com.lorrovio.cantonesehomophonic.dictionary.CharacterEntry;
import com.lorrovio.cantonesehomophonic.dictionary.CharacterLookup;
import com.lorrovio.cantonesehomophonic.dictionary.CharacterReading;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryLink;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictionaryPageRenderer extends ListHtmlBuilder {

    /**
     * Maps 11 one-character part-of-speech abbreviations to their full labels; it is filled once
     * when the class loads.
     */
    private static HashMap<String, String> posLabels = new HashMap<>();

    static {
        posLabels.put("介", "介詞");
        posLabels.put("代", "代名詞");
        posLabels.put("名", "名詞");
        posLabels.put("助", "助詞");
        posLabels.put("形", "形容詞");
        posLabels.put("狀", "狀聲詞");
        posLabels.put("副", "副詞");
        posLabels.put("動", "動詞");
        posLabels.put("連", "連接詞");
        posLabels.put("綴", "綴詞");
        posLabels.put("歎", "歎詞");
    }

    private Context context;
    private String mode;

    private StringBuilder html;

    public DictionaryPageRenderer(Context context, String htmlUrl, String mode) {
        this.context = context;
        this.mode = mode;
        this.html = new StringBuilder(1000);

        try (InputStream template = context.getResources().getAssets().open(htmlUrl)) {
            StringWriter writer = new StringWriter();
            IOUtils.copy(template, writer, "UTF-8");
            html.append(writer.toString());
        }
        catch (Exception e) { }

    }

    /**
     * The div id matches the href anchors that fillMeanings writes into the table of contents. The
     * number appears in the heading only when there are two or more meanings.
     */
    private String buildMeaningSection(int meaningNumber, int totalMeanings, String spell, String bodyText) {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("<div id='meaning%1$d'/>", meaningNumber));
        sb.append(String.format("<H3>%1$s %2$s</H3><p/>", context.getString(R.string.Meaning) + " " + (totalMeanings > 1 ? meaningNumber : ""), spell));

        Map<String, String> bodyDict = new LinkedHashMap<>();
        // Each match is a one-character bracketed tag and its text up to the next tag; (?s) lets a
        // block span newlines. For example, [名]1.書\n2.本[動]1.讀 gives a 名詞 list holding 書 and 本 and
        // a 動詞 list holding 讀.
        Pattern pattern = Pattern.compile("(?s)\\[(.)\\]((?:(?!\\[.\\]).)*)");
        Matcher matcher = pattern.matcher(bodyText);
        boolean isPartOfSpeechFound = false;

        while (matcher.find()) {
            sb.append(String.format("<span class=\"part_of_speech\">%s</span>", expandPartOfSpeech(matcher.group(1))));

            String[] items = matcher.group(2).split("\n");
            String[] enumedItems = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                // Strips leading numbering such as 2. because the generated list supplies its own
                // bullets.
                enumedItems[i] = items[i].replaceFirst("^\\d+\\.", "");
            }
            sb.append(buildList(enumedItems, null, false, false));
            isPartOfSpeechFound = true;
        }

        // A body with no bracketed tag is shown whole as a single list item.
        if (!isPartOfSpeechFound) {
            sb.append(buildList(new String[] {bodyText}, null, false, false));
        }

        return sb.toString();
    }

    /**
     * Returns the abbreviation unchanged when it has no mapping.
     */
    public static String expandPartOfSpeech(String pos) {
        String expanded = posLabels.get(pos);
        if (expanded == null) {
            return pos;
        }
        else {
            return expanded;
        }
    }

    /**
     * Also sets the font size and Cangjie placeholders. The reading list depends on the scope
     * argument, not on the mode field.
     */
    public void fillCharacterSection(CharacterEntry entry, String scope) {
        AppSettings settings = AppSettings.getInstance().load(context);
        AppUtils.replaceAll(html, "<!--#FONT_SIZE#-->", String.valueOf(settings.fontSize));

        AppUtils.replaceAll(html, "<!--#CHARACTER#-->", entry.character);
        AppUtils.replaceAll(html, "<!--#CANGJIE_CHINESE#-->", CharacterLookup.codesToChars(entry.cangjie));
        AppUtils.replaceAll(html, "<!--#CANGJIE_ENGLISH#-->", entry.cangjie);

        // The comparison is case-sensitive. Every reading gets a link of the form
        // sound_real|<sound>: that carries a speaker icon.
        if (scope.equals("HK_VIEW")) {
            StringBuilder sb = new StringBuilder();
            sb.append("<ul>");
            for (CharacterReading pronunciation : entry.readings) {
                if (scope.equalsIgnoreCase("HK_VIEW")) {
                    sb.append("<li><span>");
                    sb.append(pronunciation.getSound());
                    sb.append("</span><a href=\"sound_real|" + pronunciation.getSound() + ":\"><img src=\"file:///android_asset/image/sound.png\" height=\"25\" width=\"25\" align=\"top\"/></a></li>");
                }
                else {
                    sb.append("<li><span>");
                    sb.append(pronunciation.getSound());
                    sb.append("</span></li>");
                }
            }
            sb.append("</ul>");
            AppUtils.replaceAll(html, "<!--#HK_SOUND_LIST#-->", sb.toString());
        }
        else {
            // Other scopes still replace the placeholder, here with a single line break.
            AppUtils.replaceAll(html, "<!--#HK_SOUND_LIST#-->", "<br/>");
        }
    }

    /**
     * Numbers the meanings in the map's insertion order, writing one table-of-contents link and
     * one section for each meaning. A single meaning is labelled without a number.
     */
    public void fillMeanings(CharacterEntry entry, LinkedHashMap<String, String> definitions) {
        StringBuilder indexTable = new StringBuilder();
        StringBuilder meaningSection = new StringBuilder();
        int meaningCount = definitions.size();
        int meaningIndex = 1;
        for (Map.Entry<String, String> definition : definitions.entrySet()) {
            String id = "meaning" + meaningIndex;
            // The greedy pattern removes everything from the first ( to the last ), so jat1(x)
            // becomes jat1.
            String spellCode = definition.getKey().replaceAll("\\(.*\\)", "");
            String bodyText = definition.getValue();
            String parentheses = "";
            // Only TW_VIEW shows the spell code, together with the first reading whose fullSound
            // equals it. If no reading matches, the sound part stays blank.
            if (mode.equals("TW_VIEW")) {
                String sound = "";
                for (CharacterReading pronunciation : entry.readings) {
                    if (pronunciation.fullSound.equals(spellCode)) {
                        sound = pronunciation.getSound();
                        break;
                    }
                }
                parentheses = String.format(" (音: %s %s)", spellCode, sound);
            }
            indexTable.append(String.format("<a href=\"#%1$s\">%2$s %3$s</a><p/>", id, context.getString(R.string.Meaning) + " " + (meaningCount > 1 ? meaningIndex : ""), parentheses));
            meaningSection.append(buildMeaningSection(meaningIndex, meaningCount, parentheses, bodyText));
            meaningIndex++;
        }

        // The Related Idiom link is always appended, even when fillRelatedIdioms finds no idioms.
        indexTable.append(String.format("<a href=\"#related_idiom\">%1$s</a><p/><p/>", context.getResources().getString(R.string.RelatedIdiom)));
        AppUtils.replaceAll(html, "<!--#TABLE_OF_CONTENT#-->", indexTable.toString());

        // The rule separator is added only when at least one meaning was built.
        if (meaningSection.length() > 0) {
            AppUtils.replaceAll(html, "<!--#MEANING_N#-->", "<hr/>" + meaningSection.toString());
        }
        else {
            AppUtils.replaceAll(html, "<!--#MEANING_N#-->", meaningSection.toString());
        }
    }

    /**
     * With an empty list the placeholder is left untouched. Each idiom becomes an idiom: link,
     * with the header placed before the list.
     */
    public void fillRelatedIdioms(List<DictionaryLink> idioms) {
        if (idioms.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("<ul>");
            for (DictionaryLink link : idioms) {
                sb.append("<li>");
                sb.append(String.format("<a href=\"idiom:%1$s\">%1$s</a>", link.idiom));
                sb.append("</li><br/>");
            }

            String header = "<hr/><table class=\"Header\">\n" +
                    "    <tr>\n" +
                    "        <td><H3>相關成語</H3></td><td align=right valign=top><a href=\"#top\">頁首</a></td>\n" +
                    "    </tr>\n" +
                    "</table>\n";
            sb.append("</ul>");

            AppUtils.replaceAll(html, "<!--#RELATED_IDIOM#-->", header + sb.toString());
        }
    }

    /**
     * Returns the template in whatever state the fill calls have left it.
     */
    public String toString() {
        return html.toString();
    }

}
