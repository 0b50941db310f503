/*
 * Turns an array of strings into an HTML list. The page renderers inherit it to build their lists.
 */
package com.lorrovio.cantonesehomophonic.premium;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ListHtmlBuilder {
    public StringBuilder buildList(String[] items, String template, boolean removeDuplicate, boolean orderedList) {
        if (removeDuplicate) {
            // Duplicates are removed before trimming, so a and " a" both survive; first-seen order
            // is kept.
            Set<String> uniqueItems = new LinkedHashSet<String>(Arrays.asList(items));
            items = uniqueItems.toArray(new String[0]);
        }

        StringBuilder sb = new StringBuilder(500);
        if (orderedList) {
            sb.append("<ol>");
        }
        else {
            sb.append("<ul>");
        }

        for (String item : items) {
            // Blank or whitespace-only items are skipped, so an empty array gives just the opening
            // and closing tags.
            if (!item.trim().equals("")) {
                sb.append("<li><span>");
                if (template != null) {
                    // The template receives the trimmed item as its argument, for example through
                    // %1$s.
                    sb.append(String.format(template, item.trim()));
                }
                else {
                    sb.append(item.trim());
                }

                sb.append("</span></li>");
            }
        }

        if (orderedList) {
            sb.append("</ol>");
        }
        else {
            sb.append("</ul>");
        }
        return sb;

    }
}
