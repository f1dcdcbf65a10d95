/*
 * Renders a selection widget as a table row holding a single-choice drop-down list with one option
 * per comma-separated pattern entry. The escaped name labels the row and the message follows the
 * list. createForm wraps only the shared selection fields.
 */
package hana.beans.template.widget;

import java.util.StringTokenizer;

public class ComboBoxWidget extends SelectionWidget {

	public ComboBoxWidget(String name, String message, String pattern) {
		super(name, message, pattern);
	}

	public ComboBoxWidget(String name, String message,
			String pattern, String defaultValue) {
		super(name, message, pattern, defaultValue);
	}
	
	public String createCode() {
		StringBuffer code = new StringBuffer();
		code.append("<TR height=\"22\"><TD bgcolor=\"#E3EED9\"><TABLE border=0 cellpadding=\"0\"><TR><TD width=\"120\" align=\"center\">" + escapeHtml(this.name) + "</TD><TD>" +
			"<SELECT NAME=\"" + escapeHtml(this.variableName) + "\">");
			
		// Empty entries are skipped and each entry is trimmed before use.
		StringTokenizer tokenizer = new StringTokenizer(this.pattern, ",");
		String token = null;
		while(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();
			code.append("<OPTION VALUE='" + escapeHtml(token) + "'");
			// The default is compared untrimmed against trimmed tokens, so a default of " B"
			// selects nothing. A null default selects nothing either.
			if(token.equals(this.defaultValue)) {
				code.append(" SELECTED>"); 
			} else {
				code.append(">");
			}
			code.append(escapeHtml(token));
		}
		code.append("</SELECT><font class=\"text\">(" + escapeHtml(this.message) +")</font><BR></TD></TR></TABLE></TD></TR>\n");
		return code.toString();
	}
	
	public static String createForm() {
		StringBuffer form = new StringBuffer();
		
		form.append("<TABLE>");
		form.append(SelectionWidget.createForm());
		form.append("</TABLE>");
		
		return form.toString();
	}

	public String toString() {
		return this.createCode();
	}
	
	public static void main(String[] args) {
		ComboBoxWidget widget = new ComboBoxWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.", "나의 하루, 나의 고향, 연습");
		System.out.println(widget.createCode());
		System.out.println(createForm());
	}

}
