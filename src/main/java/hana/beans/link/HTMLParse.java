/*
 * Makes HTMLEditorKit's protected getParser public, so callers can obtain its HTML parser.
 */
package hana.beans.link;

import javax.swing.text.html.HTMLEditorKit;

class HTMLParse extends HTMLEditorKit
{
    public Parser getParser()
    {
        return super.getParser();
    }
}
