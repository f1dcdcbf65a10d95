/*
 * Renders an entry widget as a table row with a file-upload input, labelled by the escaped name,
 * with the message below it. The stored default is written into the input's VALUE attribute.
 * createForm wraps only the shared entry fields.
 */
package hana.beans.template.widget;

public class FileWidget extends EntryWidget {

	private String defaultValue = "";

	/**
	 * Uses an empty default value.
	 */
	public FileWidget(String name, String message) {
		this(name, message, "");
	}

	public FileWidget(String name, String message, String defaultValue) {
		super(name, message);
		
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}

	public String createCode() {
		StringBuffer code = new StringBuffer();
		code.append("<TR height=\"22\"><TD bgcolor=\"#E3EED9\"><TABLE border=0 cellpadding=\"0\"><TR><TD width=\"120\" align=\"center\">" + escapeHtml(this.name) + " : </TD>" );
		code.append("<TD>");
		code.append("<INPUT TYPE=FILE ");
		code.append("NAME=\"" + escapeHtml(this.variableName) + "\" ");
		// The default is escaped and placed in single quotes as the VALUE attribute.
		code.append("VALUE='" + escapeHtml(this.defaultValue) + "' ");
		code.append(">");
		code.append("<BR><font class=\"text\">(" + escapeHtml(this.message) +")</font></TD></TR></TABLE></TD></TR>\n");		
		
		return code.toString();
	}

	public static String createForm() {
		StringBuffer form = new StringBuffer();

		form.append("<TABLE>");
		form.append(EntryWidget.createForm());
		form.append("</TABLE>");

		return form.toString();
	}

	public String toString() {
		return this.createCode();
	}

	public static void main(String[] args) {
		FileWidget widget = new FileWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.");
		System.out.println(widget.createCode());
		System.out.println(createForm());
	}
}
