/*
 * Renders a selection widget as an HTML table row of checkboxes, one per comma-separated pattern
 * entry, with the escaped name as label and the message after the boxes. Default values, also
 * comma-separated, are matched to options by position. createForm emits the configuration form
 * with a direction select.
 */
package hana.beans.template.widget;

import java.util.StringTokenizer;

public class CheckBoxWidget extends SelectionWidget {

	/**
	 * "VERTICAL" puts a <BR> after each label; any other value keeps the boxes on one line.
	 */
	private String direction; // 배열 방향

	public CheckBoxWidget(String name, String message, String pattern) {
		super(name, message, pattern);
		this.direction = "VERTICAL";
	}

	public CheckBoxWidget(String name, String message, String pattern,
			String defaultValue) {
		this(name, message, pattern, defaultValue, "VERTICAL");
	}

	public CheckBoxWidget(String name, String message, String pattern,
			String defaultValue, String direction) {
		super(name, message, pattern, defaultValue);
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

		code
				.append("<TR height=\"22\"><TD bgcolor=\"#E3EED9\"><TABLE border=0 cellpadding=\"0\"><TR><TD width=\"120\" align=\"center\">"
						+ escapeHtml(this.name) + "</TD><TD>");
		// StringTokenizer skips empty tokens, so the pattern "A,,B" yields two boxes.
		StringTokenizer tokenizer = new StringTokenizer(this.pattern, ",");
		StringTokenizer defaultValueTokenizer = new StringTokenizer(
				this.defaultValue, ",");
		String token = null;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();
			code.append("<INPUT TYPE=CHECKBOX NAME=\"" + escapeHtml(this.variableName)
					+ "\" ");
			code.append("VALUE='" + escapeHtml(token) + "'");

			// The i-th option is compared only with the i-th default token: with pattern "A, B, C"
			// and default "A, C", A is checked, B is compared with C and isn't checked.
			if (defaultValueTokenizer.hasMoreTokens()) {
				String defaultValueToken = defaultValueTokenizer.nextToken()
						.trim();
				if (token.equals(defaultValueToken)) {
					code.append(" CHECKED>");
				} else {
					code.append(">");
				}

				if (this.direction.equals("VERTICAL")) {
					code.append(escapeHtml(token) + "<BR>");
				} else {
					code.append(escapeHtml(token));
				}
			} else {
				// Once default tokens run out, the option is compared with the whole trimmed
				// default. With default "A, C", option C is compared with "A, C" and stays
				// unchecked. With default "B", option B is checked here, because option A used up
				// the only token.
				if (token.equals(this.defaultValue.trim())) {
					code.append(" CHECKED>");
				} else {
					code.append(">");
				}

				if (this.direction.equals("VERTICAL")) {
					code.append(escapeHtml(token) + "<BR>");
				} else {
					code.append(escapeHtml(token));
				}
			}
		}
		
		code.append("<font class=\"text\">(" + escapeHtml(this.message) +")</font><BR></TD></TR></TABLE></TD></TR>\n");
		return code.toString();
	}
	
	public static String createForm() {
		StringBuffer form = new StringBuffer();
		
		form.append("<TABLE>");
		form.append(SelectionWidget.createForm());
		// The select offers only VERTICAL and HORIZONTAL, with VERTICAL preselected.
		form.append("<TR><TD>배열 방향(Direction) : </TD><TD><SELECT NAME=\"direction\"><OPTION VALUE=\"VERTICAL\" SELECTED>VERTICAL<OPTION VALUE=\"HORIZONTAL\">HORIZONTAL</SELECT></TD></TR>");
		form.append("</TABLE>");
		
		return form.toString();
	}

	public String toString() {
		return this.createCode();
	}
	
	public static void main(String[] args) {
		CheckBoxWidget widget = new CheckBoxWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.", "나의 하루, 나의 고향, 연습");
		System.out.println(widget.createCode());
		System.out.println(createForm());
	}
}
