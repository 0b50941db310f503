/*
 * Loads an HTML template from the app's assets in the constructor, then fills its body and
 * font-size placeholders with reformatted entry text in renderBody.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.content.Context;

import com.lorrovio.cantonesehomophonic.setting.AppSettings;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.StringWriter;

public class BodyPageRenderer extends ListHtmlBuilder {

    private Context context;

    private StringBuilder html;

    public BodyPageRenderer(Context context, String htmlUrl) {
        this.context = context;
        this.html = new StringBuilder(1000);
        // A failed read is swallowed and leaves the buffer empty, so later placeholder
        // replacements have nothing to act on.
        try (InputStream template = context.getResources().getAssets().open(htmlUrl)) {
            StringWriter writer = new StringWriter();

            IOUtils.copy(template, writer, "UTF-8");
            html.append(writer.toString());
        }
        catch (Exception e) { }

    }

    public String renderBody(String bodyText) {
        // The patterns match a literal backslash followed by n. The chain drops text through the
        // third such pair, turns the rest into line breaks, removes every period, and then wraps
        // each <<tag>> with the text up to the next tag; <<a>>x<<b>>y gives two span/pre pairs.
        bodyText = bodyText
            .replaceFirst("(.*?\\\\n){3}", "")
            .replaceAll("\\\\n", "<br/>")
            .replaceAll("(?=[a-zA-z]*?)(\\.)(?=[a-zA-Z]*?)", "")
            .replaceAll("<<(.*?)>>((?:(?!<<.*>>).)*)", "<span class=\"part_of_speech\">$1</span><pre>$2</pre><br/>");

        AppUtils.replaceAll(html, "<!--#BODY#-->", bodyText);

        AppSettings settings = AppSettings.getInstance().load(context);

        AppUtils.replaceAll(html, "<!--#FONT_SIZE#-->", String.valueOf(settings.fontSize));

        return html.toString();
    }

}
