/*
 * Serves as the per-tag callback of Swing's HTML parser; start tags are routed through the
 * simple-tag handler, so opening and empty tags are treated alike.
 */
package hana.beans.link;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Hands the HREF or SRC of every tag the page parser meets to LinkChecker.foundURL.
 */
public class Parser extends HTMLEditorKit.ParserCallback {
    private final LinkChecker checker;

    public Parser(LinkChecker checker) {
        this.checker = checker;
    }

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrs, int pos) {
        handleSimpleTag(tag, attrs, pos);
    }

    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrs, int pos) {
        Object link = attrs.getAttribute(HTML.Attribute.HREF);
        // HREF wins: a tag carrying both attributes reports only its HREF, and a tag with neither
        // reports nothing.
        if (link == null)
            link = attrs.getAttribute(HTML.Attribute.SRC);
        if (link != null)
            checker.foundURL(link.toString());
    }
}
