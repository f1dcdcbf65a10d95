/*
 * Holds the comma-separated item list and the chosen default that selection widgets share, and
 * leaves the markup to subclasses through createCode.
 */
package hana.beans.template.widget;

import java.util.StringTokenizer;

public abstract class SelectionWidget extends EntryWidget {

    protected String pattern;
    protected String defaultValue = "";

    public SelectionWidget(String variableName, String message, String pattern) {
        this(variableName, message, pattern, "");
    }

    public SelectionWidget(String variableName, String message, String pattern, String defaultValue) {
        super(variableName, message);
        this.pattern = pattern;
        // An empty default is replaced by the first trimmed item, so "A, B" gives "A". A pattern
        // with no items makes nextToken throw NoSuchElementException, and a null default throws
        // NullPointerException here.
        if (defaultValue.equals(""))
            this.defaultValue = (new StringTokenizer(pattern, ",")).nextToken().trim();
        else
            this.defaultValue = defaultValue;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * The default value is not recomputed, so after this call it may no longer name any item.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public abstract String createCode();

    /**
     * Returns bare table rows without a TABLE wrapper; the subclass forms wrap them.
     */
    public static String createForm() {
        StringBuffer code = new StringBuffer();
        code.append(EntryWidget.createForm());
        code.append(
            "<TR><TD>아이템 리스트(Pattern) : </TD><TD><INPUT TYPE=TEXT NAME=\"pattern\" SIZE=30>( 예 : Item1, Item2, ...)</TD></TR>");
        code.append(
            "<TR><TD>기본 문자열(Default Text) : </TD><TD><INPUT TYPE=TEXT NAME=\"defaultValue\" SIZE=30></TD></TR>");
        return code.toString();
    }

}
