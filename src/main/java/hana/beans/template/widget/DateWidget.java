/*
 * Renders an entry widget as a table row with a plain text input for a date. The input's value,
 * display size and maximum length come from the widget's fields. createForm adds size, max-length
 * and default-text inputs to the shared entry fields.
 */
package hana.beans.template.widget;

public class DateWidget extends EntryWidget {

	private String defaultValue = "";
	/**
	 * Display width; it stays 0 unless given, and is then written as SIZE=0.
	 */
	private int size = 0;
	/**
	 * Ten characters fit the yyyy-MM-dd pattern; the value is written as MAXLENGTH.
	 */
	private int maxLength = 10; // yyyy-MM-dd

	/**
	 * Keeps the empty default value and size 0.
	 */
	public DateWidget(String name, String message) {
		super(name, message);
	}

	public DateWidget(String name, String message, int size,
			String defaultValue) {
		super(name, message);

		this.size = size;
		this.defaultValue = defaultValue;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}

	public String createCode() {
		StringBuffer code = new StringBuffer();
		code.append("<TR height=\"22\"><TD align=center width=\"145\" bgcolor=\"#E9EDFE\" class=\"txt\">" + escapeHtml(this.name) + " : </TD>");
		
		code.append("<TD>");
		code.append("<INPUT TYPE=TEXT ");
		code.append("NAME=\"" + escapeHtml(this.variableName) + "\" ");
		// The default goes inside single quotes after escaping.
		code.append("VALUE='" + escapeHtml(this.defaultValue) + "' ");
		code.append("SIZE=" + this.size + " ");
		code.append("MAXLENGTH=" + this.maxLength + ">");
		code.append("<BR><font class=\"text\" color=\"blue\">(" + escapeHtml(this.message) + ")</font></TD></TR>");		
		return code.toString();
	}

	public static String createForm() {
		StringBuffer form = new StringBuffer();

		form.append("<TABLE>");
		form.append(EntryWidget.createForm());
		form.append("<TR><TD>크기(Size) : </TD><TD><INPUT TYPE=TEXT NAME=\"size\" SIZE=30></TD></TR>");
		form.append("<TR><TD>문자 최대 길이(Max Length) : </TD><TD><INPUT TYPE=TEXT NAME=\"maxLength\" SIZE=30></TD></TR>");
		form.append("<TR><TD>기본 문자열(Default Text) : </TD><TD><INPUT TYPE=TEXT NAME=\"defaultValue\" SIZE=30></TD></TR>");
		form.append("</TABLE>");

		return form.toString();
	}

	public String toString() {
		return this.createCode();
	}

	public static void main(String[] args) {
		DateWidget widget = new DateWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.");
		System.out.println(widget.createCode());
		System.out.println(createForm());
	}

}
