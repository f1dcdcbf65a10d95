/*
 * Renders an entry row that embeds a scriptlet object loading /content/dhtml/richedit.html as a
 * rich-text editor. It also emits an inline script defining doSetDhtmlValue, which sets the
 * editor's options and its docHtml content. createCode also records that function's name, so
 * createCode has to run before getDHTMLJavaScriptFunction.
 */
package hana.beans.template.widget;

public class DHTMLWidget extends EntryWidget {

	private String defaultValue = "";

	public DHTMLWidget(String name, String message) {
		this(name, message, "");
	}

	public DHTMLWidget(String name, String message, String defaultValue) {
		super(name, message);
		
		this.defaultValue = defaultValue;
	}
	
	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}
	
	/**
	 * Null until createCode runs; calling getDHTMLJavaScriptFunction before that throws
	 * NullPointerException. It is rebuilt on every createCode call.
	 */
	private StringBuffer dhtmlJavaScriptFunctionCode = null;
	
	public String createCode() {
		StringBuffer code = new StringBuffer();
		
		code.append("<TR height=\"22\"><TD bgcolor=\"#E3EED9\"><TABLE border=0 cellpadding=\"0\"><TR><TD width=\"120\" align=\"center\">" + escapeHtml(this.name) + " : </TD>");
		code.append("\n");
		
		code.append("<TD width=600 height=300>");		
		code.append("\n");
		// The variable name goes unescaped into the object id and into the script's property path.
		// It must therefore be usable as a script identifier.
		code.append("<object id=\"" + this.variableName + "\" " +
				"style=\"BACKGROUND-COLOR: buttonface\" " + 
				"data=\"/content/dhtml/richedit.html\" " + 
				"width=\"100%\" height=\"95%\" " + 
				"type=\"text/x-scriptlet\" " + 
				"VIEWASTEXT></object>");
		code.append("\n");
		code.append("</TD>");
		code.append("\n");
		
		code.append("<script language=\"JavaScript\">");
		code.append("\n");
		code.append("<!--");
		code.append("\n");
		code.append("function doSetDhtmlValue(defaultValue) {");
		code.append("\n");
		// The script reaches the editor through a form named content_form_xml, so the row has to
		// sit inside that form.
		code.append("document.content_form_xml." + this.variableName + ".options = \"history=no;source=yes\";");
		code.append("\n");
		// An empty argument clears the editor; any other value becomes its HTML content.
		code.append(" \tif(defaultValue == \"\") {");
		code.append("\n");
		code.append("\t\tdocument.content_form_xml." + this.variableName + ".docHtml = \"\";");
		code.append("\t} else {");
		code.append("\n");
		code.append("\t\tdocument.content_form_xml." + this.variableName + ".docHtml = defaultValue" + ";");
		code.append("\n");
		code.append("\t}");
		code.append("\n");
		code.append("}");
		code.append("\n");
		code.append("//-->");
		code.append("\n");
		code.append("</script>");
		code.append("\n");
		code.append("<font class=\"text\" >(" + escapeHtml(this.message) +")</font></TD></TR></TABLE></TD></TR>\n");
		
		this.dhtmlJavaScriptFunctionCode =  new StringBuffer();
		this.dhtmlJavaScriptFunctionCode.append("doSetDhtmlValue");
		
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
	
	/**
	 * DHTML JavaScript Function
	 * 
	 * @return String
	 */
	public String getDHTMLJavaScriptFunction() {
		return this.dhtmlJavaScriptFunctionCode.toString();
	}
	
	
	public static void main(String[] args) {
		DHTMLWidget widget = new DHTMLWidget("컨텐츠 이름", "컨텐츠 이름을 입력해 주세요.");
		System.out.println(widget.createCode());
		System.out.println(createForm());
	}
}
