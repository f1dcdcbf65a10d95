/*
 * Renders a selection widget as a table row with a scrolling list box showing a set number of
 * rows. It has one option per comma-separated pattern entry, and an option is preselected when it
 * equals the default exactly. createForm adds a row-count field to the shared selection fields.
 */
package hana.beans.template.widget;

import java.util.StringTokenizer;

public class ListWidget extends SelectionWidget {

	/**
	 * Visible rows, written as the select's SIZE; constructors without a size keep 4.
	 */
	private int size = 4; // 출력 갯수

	public ListWidget(String name, String message, String pattern) {
		super(name, message, pattern);
	}

	public ListWidget(String name, String message, String pattern, int size) {
		super(name, message, pattern);
		this.size = size;
	}

	public ListWidget(String name, String message, String pattern,
			String defaultValue) {
		super(name, message, pattern, defaultValue);
	}

	public ListWidget(String name, String message, String pattern,
			String defaultValue, int size) {
		super(name, message, pattern, defaultValue);
		this.size = size;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String createCode() {
		StringBuffer code = new StringBuffer();
		code.append("<TR height=\"22\"><TR height=\"22\"><TD bgcolor=\"#E3EED9\"><TABLE border=0 cellpadding=\"0\"><TR><TD width=\"120\" align=\"center\">" + escapeHtml(this.name) +"</TD>"); 
		code.append("<TD><SELECT NAME=\"" + escapeHtml(this.variableName) + "\"");
		StringTokenizer tokenizer = new StringTokenizer(this.pattern, ",");
		// Closes the select's start tag with the row count before any option is written.
		code.append(" SIZE=" + this.size + ">");
		String token = null;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();
			code.append("<OPTION VALUE='" + escapeHtml(token) + "'");
			// Trimmed tokens are compared with the untrimmed default, so " B" matches nothing. A
			// null default selects no option.
			if (token.equals(this.defaultValue)) {
				code.append(" SELECTED>");
			} else {
				code.append(">");
			}
			code.append(escapeHtml(token));
		}
		code.append("</SELECT><font class=\"text\">(" + escapeHtml(this.message) + ")</font><BR></TD></TR></TABLE></TD></TR>\n");
		return code.toString();
	}

	public static String createForm() {
		StringBuffer form = new StringBuffer();

		form.append("<TABLE>");
		form.append(SelectionWidget.createForm());
		form.append("<TR><TD>출력 갯수(Size) : </TD><TD><INPUT TYPE=TEXT NAME=\"size\" SIZE=5></TD></TR>");
		form.append("</TABLE>");

		return form.toString();
	}

	public String toString() {
		return this.createCode();
	}

	public static void main(String[] args) {
		ListWidget widget = new ListWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.", "나의 하루, 나의 고향, 연습");
		System.out.println(widget.createCode());
		System.out.println(createForm());
	}

}
