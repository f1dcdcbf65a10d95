/*
 * Renders a labelled HTML TEXTAREA row, prefilled with the escaped default text, and builds the
 * admin form that configures it. height becomes ROWS and width becomes COLS. Constructors that
 * omit sizes use 20 columns by 5 rows, and the default text starts empty. toString returns the
 * same markup as createCode.
 */
package hana.beans.template.widget;

public class TextAreaWidget extends EntryWidget {

    private int width;
    private int height;
    private String defaultValue = "";

    public TextAreaWidget() {
        this(20, 5);
    }

    /**
     * Implicitly calls the no-argument EntryWidget constructor, so name and variable name are
     * whatever that constructor leaves.
     */
    public TextAreaWidget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public TextAreaWidget(String variableName, String message) {
        this(variableName, message, 20, 5);
    }

    public TextAreaWidget(String variableName, String message, int width, int height) {
        super(variableName, message);
        this.width = width;
        this.height = height;
    }

    /**
     * The first argument goes to the same EntryWidget constructor slot that variableName fills in
     * the other constructors.
     */
    public TextAreaWidget(String name, String message, int width, int height, String value) {
        super(name, message);
        this.width = width;
        this.height = height;
        this.defaultValue = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * With the default sizes the tag opens as <TEXTAREA NAME="..." ROWS=5 COLS=20 >. The two
     * numbers are written unquoted and unchecked, so zero or negative values pass through as they
     * are.
     */
    public String createCode() {
        StringBuffer code = new StringBuffer();
        code.append(
            "<TR height=\"22\"><TR height=\"22\"><TD bgcolor=\"#E3EED9\"><TABLE border=0 cellpadding=\"0\"><TR><TD width=\"120\" align=\"center\">"
                + escapeHtml(name)
                + "</TD>");
        code.append("<TD><TEXTAREA ");
        code.append("NAME=\"" + escapeHtml(variableName) + "\" ");
        code.append("ROWS=" + height + " ");
        code.append("COLS=" + width + " ");
        // defaultValue is element content, so escaping '<' keeps a value such as "</TEXTAREA>"
        // from closing the element early. For example, "a<b" is written as "a&lt;b".
        code.append(">" + escapeHtml(defaultValue) + "</TEXTAREA><BR>");
        code.append("<font class=\"text\">(" + escapeHtml(message) + ")</font></TD></TR></TABLE></TD></TR>\n");
        return code.toString();
    }

    public static String createForm() {
        StringBuffer code = new StringBuffer();
        code.append("<TABLE>");
        code.append(EntryWidget.createForm());
        // The width and height inputs are posted under the names "size" and "maxLength", the same
        // names TextFieldWidget's form uses for its own size and length.
        code.append("<TR><TD>가로 길이(Width) : </TD><TD><INPUT TYPE=TEXT NAME=\"size\" SIZE=30></TD></TR>");
        code.append("<TR><TD>세로 길이(Height) : </TD><TD><INPUT TYPE=TEXT NAME=\"maxLength\" SIZE=30></TD></TR>");
        code.append(
            "<TR><TD>기본 문자열(Default Text) : </TD><TD><INPUT TYPE=TEXT NAME=\"defaultValue\" SIZE=30></TD></TR>");
        code.append("</TABLE>");
        return code.toString();
    }

    public String toString() {
        return createCode();
    }

    public static void main(String[] args) {
        TextAreaWidget taw = new TextAreaWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.");

        System.out.println(taw.createCode());
        System.out.println(TextAreaWidget.createForm());
    }

}
