package hana.beans.template.widget;

/**
 * Base of the form widgets. name is the label shown beside the input, variableName the input's
 * NAME (the first constructor argument until setVariableName changes it), message the help text.
 */
public abstract class EntryWidget {

    protected String name = "";
    protected String variableName = "";
    protected String message = "";

    public EntryWidget() {
    }

    public EntryWidget(String name, String message) {
        this.name = name;
        this.variableName = name;
        this.message = message;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * The rows of the fields every widget has, without an enclosing TABLE.
     */
    public static String createForm() {
        StringBuffer code = new StringBuffer();
        code.append("<TR><TD>항목 이름(Name) : </TD><TD><INPUT TYPE=TEXT NAME=\"name\" SIZE=30></TD></TR>");
        code.append("<TR><TD>변수 이름(Variable Name) : </TD><TD><INPUT TYPE=TEXT NAME=\"variableName\" SIZE=30></TD></TR>");
        code.append("<TR><TD>설명(Message) : </TD><TD><INPUT TYPE=TEXT NAME=\"message\" SIZE=30></TD></TR>");
        return code.toString();
    }

    public abstract String createCode();

    /**
     * Escapes the five characters that can end an attribute or open a tag. Null input returns null
     * rather than an empty string.
     */
    protected static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&' :
                    out.append("&amp;");
                    break;
                case '<' :
                    out.append("&lt;");
                    break;
                case '>' :
                    out.append("&gt;");
                    break;
                case '"' :
                    out.append("&quot;");
                    break;
                case '\'' :
                    out.append("&#39;");
                    break;
                default :
                    out.append(c);
            }
        }
        return out.toString();
    }
}
