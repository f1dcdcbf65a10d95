/*
 * Builds the messenger's complete WORK document: an XML header, then an INFO block holding the
 * system date and a process state. work() adds MESSAGE blocks for "notice", "deploy" and "modify"
 * in that order under state LOGON, while exit() returns the same envelope with state EXIT and no
 * messages.
 */
package hana.beans.sml.messanger;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;

public class Work implements RequestReference
{
	/**
	 * The header declares EUC-KR, but the result is a Java string, so the bytes sent depend on how
	 * the caller writes it.
	 */
	private String m_strHeader = "" + "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>" + "\n";
	private String m_strRootElementStart = "" + "<WORK>" + "\n";
	private String m_strRootElementEnd = "" + "\n" + "</WORK>" + "\n";

	public Work(){}
	public String work(String userID, String loginID)
	{
		String toXML = "";
		toXML = m_strHeader;
		toXML += m_strRootElementStart;	
		toXML += "\t<INFO>\n";
		// The date is whatever the system request returns, concatenated without escaping.
		toXML += "\t\t<PROCESS_UPDATE_DATE>" + Request.request(Request.SYSTEM, "DATE", null)  + "</PROCESS_UPDATE_DATE>\n";
		toXML += "\t\t<PROCESS_STATE>LOGON</PROCESS_STATE>\n";
		toXML += "\t</INFO>\n";

		Message message = new Message(userID, loginID, "notice");
		toXML += message.toXML();

		message = new Message(userID, loginID, "deploy");
		toXML += message.toXML();
	
		message = new Message(userID, loginID, "modify");
		toXML += message.toXML();

		toXML += m_strRootElementEnd;

		return toXML;
	}

	public String exit()
	{
		String toXML = "";
		toXML = m_strHeader;
		toXML += m_strRootElementStart;
		toXML += "\t<INFO>\n";
		toXML += "\t\t<PROCESS_UPDATE_DATE>" + Request.request(Request.SYSTEM, "DATE", null)  + "</PROCESS_UPDATE_DATE>\n";
		toXML += "\t\t<PROCESS_STATE>EXIT</PROCESS_STATE>\n";
		toXML += "\t</INFO>\n";
		toXML += m_strRootElementEnd;

		return toXML;
	}
}
