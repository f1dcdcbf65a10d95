/*
 * Renders a labelled group of HTML radio buttons, one for each comma-separated item of the
 * inherited pattern, and builds the admin form that configures such a widget. createCode splits
 * the pattern on commas and trims each item. It marks the item equal to the trimmed default value
 * as CHECKED. It adds a line break after each label only when direction is exactly "VERTICAL". The
 * static createForm reuses SelectionWidget's form rows and adds a direction chooser, and toString
 * returns the same markup as createCode.
 */
package hana.beans.template.widget;

import java.util.StringTokenizer;

public class RadioButtonWidget extends SelectionWidget {

    private String direction;

    /**
     * Leaves the default value to SelectionWidget, which picks the first trimmed pattern item, and
     * lays the buttons out vertically.
     */
    public RadioButtonWidget(String variableName, String message, String pattern) {
        super(variableName, message, pattern);
        direction = "VERTICAL";
    }

    public RadioButtonWidget(String variableName, String message, String pattern, String defaultValue) {
        this(variableName, message, pattern, defaultValue, "VERTICAL");
    }

    /**
     * direction must not be null, because createCode calls equals on it; any value other than
     * "VERTICAL" gives the side-by-side layout.
     */
    public RadioButtonWidget(String variableName, String message, String pattern, String defaultValue, String direction) {
        super(variableName, message, pattern, defaultValue);
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String createCode() {
        StringBuffer code = new StringBuffer();
        code.append(
            "<TR height=\"22\"><TR height=\"22\"><TD bgcolor=\"#E3EED9\"><TABLE border=0 cellpadding=\"0\"><TR><TD width=\"120\" align=\"center\">"
                + escapeHtml(name)
                + "</TD><TD>");

        // StringTokenizer skips empty items, so "A,,B " yields only "A" and "B"; for "A, B , C"
        // with default "B" the buttons are A, then B marked CHECKED, then C.
        StringTokenizer st = new StringTokenizer(pattern, ",");
        String token;

        while (st.hasMoreTokens()) {
            token = st.nextToken().trim();
            code.append("<INPUT TYPE=RADIO NAME=\"" + escapeHtml(variableName) + "\" ");
            code.append("VALUE=\"" + escapeHtml(token) + "\"");
            if (token.equals(defaultValue.trim())) {
                code.append(" CHECKED>");
            } else {
                code.append(">");
            }

            if (direction.equals("VERTICAL")) {
                code.append(escapeHtml(token) + "<BR>");
            } else {
                code.append(escapeHtml(token));
            }
        }
        code.append("<font class=\"text\">(" + escapeHtml(message) + ")</font><BR></TD></TR></TABLE></TD></TR>\n");
        return code.toString();
    }

    public static String createForm() {
        StringBuffer code = new StringBuffer();
        code.append("<TABLE>");
        code.append(SelectionWidget.createForm());
        // The option values are the two cases createCode tells apart, and VERTICAL is preselected
        // to match the constructor default.
        code.append("<TR><TD>배열 방향(Direction) : </TD><TD><SELECT NAME=\"direction\">");
        code.append("<OPTION VALUE=\"VERTICAL\" SELECTED>VERTICAL");
        code.append("<OPTION VALUE=\"HORIZONTAL\">HORIZONTAL</SELECT></TD></TR>");
        code.append("</TABLE>");
        return code.toString();
    }

    public String toString() {
        return createCode();
    }

    public static void main(String[] args) {
        RadioButtonWidget rbw =
            new RadioButtonWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.", "나의 하루, 나의 고향, 연습");
        rbw.setVariableName("entry01");
    
        System.out.println(rbw.createCode());
        System.out.println(RadioButtonWidget.createForm());
    }

}
