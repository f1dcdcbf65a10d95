/*
 * Renders a labelled single-line HTML text input row and builds the admin form that configures it.
 * size becomes the SIZE attribute and defaults to 10 in constructors that omit it. The default
 * text starts empty, and maxLength becomes MAXLENGTH. toString returns the same markup as
 * createCode.
 */
package hana.beans.template.widget;

public class TextFieldWidget extends EntryWidget {

    private int size;
    /**
     * The initializer runs before every constructor body, so 50 stays unless the five-argument
     * constructor or setMaxLength replaces it.
     */
    private int maxLength = 50;
    private String defaultValue = "";

    /**
     * This and the size-only constructor implicitly call the no-argument EntryWidget constructor,
     * so name and variable name are whatever that constructor leaves.
     */
    public TextFieldWidget() {
        this(10);
    }

    public TextFieldWidget(int size) {
        this.size = size;
    }

    public TextFieldWidget(String variableName, String message) {
        this(variableName, message, 10);
    }

    public TextFieldWidget(String variableName, String message, int size) {
        super(variableName, message);
        this.size = size;
    }

    public TextFieldWidget(String variableName, String message, int size, String defaultValue) {
        super(variableName, message);
        this.size = size;
        this.defaultValue = defaultValue;
    }

    public TextFieldWidget(String variableName, String message, int size, String defaultValue, int maxLength) {
        super(variableName, message);
        this.size = size;
        this.defaultValue = defaultValue;
        this.maxLength = maxLength;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * With the default values the tag ends in VALUE='' SIZE=10 MAXLENGTH=50>. The two numbers are
     * written as plain unquoted integers, with no range check.
     */
    public String createCode() {
        StringBuffer code = new StringBuffer();
        code.append(
            "<TR height=\"22\"><TD bgcolor=\"#E3EED9\"><TABLE border=0 cellpadding=\"0\"><TR><TD width=\"120\" align=\"center\">"
                + escapeHtml(name)
                + "</TD>");
        code.append("<TD><INPUT TYPE=TEXT ");
        code.append("NAME=\"" + escapeHtml(variableName) + "\" ");
        // VALUE is quoted with single quotes, unlike NAME. escapeHtml turns ' into &#39;, so a
        // value like "it's" stays inside the attribute.
        code.append("VALUE='" + escapeHtml(defaultValue) + "' ");
        code.append("SIZE=" + size + " ");
        code.append("MAXLENGTH=" + maxLength + "><BR>");
        code.append("<font class=\"text\">(" + escapeHtml(message) + ")</font></TD></TR></TABLE></TD></TR>\n");
        return code.toString();
    }

    /**
     * The form adds inputs for size, maxLength and defaultValue, each posted under the same name
     * as this class's property, after the shared rows from EntryWidget.createForm.
     */
    public static String createForm() {
        StringBuffer code = new StringBuffer();
        code.append("<TABLE>");
        code.append(EntryWidget.createForm());
        code.append("<TR><TD>크기(Size) : </TD><TD><INPUT TYPE=TEXT NAME=\"size\" SIZE=30></TD></TR>");
        code.append("<TR><TD>문자 최대 길이(Max Length) : </TD><TD><INPUT TYPE=TEXT NAME=\"maxLength\" SIZE=30></TD></TR>");
        code.append(
            "<TR><TD>기본 문자열(Default Text) : </TD><TD><INPUT TYPE=TEXT NAME=\"defaultValue\" SIZE=30></TD></TR>");
        code.append("</TABLE>");
        return code.toString();
    }

    public String toString() {
        return createCode();
    }

    public static void main(String[] args) {
        TextFieldWidget tfw = new TextFieldWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.");

        System.out.println(tfw.createCode());
        System.out.println(TextFieldWidget.createForm());
    }

}
