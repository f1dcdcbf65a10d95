/*
 * Wraps one message type's actions in a MESSAGE element. Type "notice" yields only the NoticeMsg
 * action, and any other type yields the Request, Approved, Rejected and Active actions in that
 * order.
 */
package hana.beans.sml.messanger;

public class Message
{
	private String userID = null;
	private String type = null;
	private String m_loginID = null;

	public Message(String userID, String loginID, String type)
	{
		this.userID = userID;
		this.type = type;
		this.m_loginID = loginID;
	}

	public String toXML()
	{
		String toXML = "";

		toXML += "\n\t<MESSAGE type=\""+type+"\">\n";

		// The type string also becomes the Action's message type, a parameter in its queries.
		Action action =  new Action(userID, m_loginID, type);

		if(!"notice".equals(type))
		{
			toXML += action.toXML("Request");
			toXML += action.toXML("Approved");
			toXML += action.toXML("Rejected");
			toXML += action.toXML("Active");
			toXML += "\t</MESSAGE>";
		}
		else
		{
			toXML += action.toXML("NoticeMsg");
			toXML += "\t</MESSAGE>";
		}
		
		return toXML;
	}
}
