/*
 * Immutable record of one component entry read from the update XML, holding file name,
 * description, version, local path and action, with a one-line text form used when the descriptor
 * is printed.
 */
package hana.beans.updator;

public class CtrlDescription {
	public final String		FILE_NAME;
	public final String		NAME;
	public final String		VERSION;
	public final String		LOCAL_PATH;
	public final String		ACTION;
	
	/**
	 * UpdateXMLFile passes the name attribute as fileName and the DESC element's text as name.
	 */
	public CtrlDescription(
			String fileName
			, String name
			, String	version
			, String	localPath
			, String action) {
		FILE_NAME	= fileName;
		NAME		= name;
		VERSION		= version;
		LOCAL_PATH	= localPath;
		ACTION		= action;
	}
	
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append("File Name : ").append(FILE_NAME);
		buff.append(" Name : ").append(NAME);
		buff.append(" Version : ").append(VERSION);
		buff.append(" LocalPath : ").append(LOCAL_PATH);
		buff.append(" Action : ").append(ACTION);
		
		return buff.toString();
	}
}
