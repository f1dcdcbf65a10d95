/*
 * Builds the ACTION fragments of the messenger XML. For an action type it queries rows through
 * getContentList and renders each distinct ID as a CONTENT or NOTICE element tagged with this
 * host's name and port. toXML then appends the trimmed text fetched over HTTP from each configured
 * remote host, skipping hosts whose fetch failed. toContentXML renders only the local rows, with
 * no ACTION wrapper. The user ID and message type feed the queries, and the login ID goes into the
 * remote request.
 */
package hana.beans.sml.messanger;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.fw.logger.Log;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class Action implements RequestReference
{
	private String userID = null;
	private String messageType = null;
	private String m_loginID = null;

	public Action(String userID, String loginID, String messageType)
	{
		this.userID = userID;
		this.messageType = messageType;
		this.m_loginID = loginID;
	}

	/**
	 * Local entries come first, then remote ones in host-index order.
	 */
	public String toXML(String actionType)
	{
		String toXML = "";

		RowSet contentList = getContentList(actionType);

		toXML += "\t\t<ACTION name=\"" + actionType + "\">\n";

		//local data
		toXML += getActionData(actionType, contentList);

		//remote data
		String serverCnt = Request.getProperty("HIMessanger_Host_Count");

		// A missing count or "0" skips remote hosts; otherwise hosts 0 to count-1 are read, so "2"
		// reads HIMessanger_Host_Name_0 and _1. A non-numeric count throws NumberFormatException.
		if(serverCnt != null && !serverCnt.equals("0"))
		{
			int cnt = Integer.parseInt(serverCnt);
			for(int i = 0; i < cnt; i++)
			{
				String serverInfo = Request.getProperty("HIMessanger_Host_Name_" + i);
				String receiveData = requestActionData(actionType, serverInfo);

				if(receiveData != null && receiveData.startsWith("[ERROR]"))	continue; // the other hosts still answer

				toXML += receiveData;
			}
		}

		toXML += "\t\t</ACTION>\n";

		return toXML;
	}

	/**
	 * Any type other than "NoticeMsg" uses the CONTENT layout, while a null type falls to the
	 * NOTICE layout. Rows repeating an ID yield one element, built from the first such row.
	 */
	public String getActionData(String actionType, RowSet contentList)
	{
		String toXML = "";

		if(contentList != null && contentList.size() > 0)
		{
			ArrayList list = new ArrayList();
			// The host attribute is written as "name:port" and is not escaped.
			String hostInfo = Request.getProperty("HOST_NAME") + ":"+ Request.getProperty("HOST_PORT");

			if(actionType != null && actionType.equals("NoticeMsg") == false)
			{
				for(int i=0; i<contentList.size(); i++)
				{
					Row row = contentList.getRow(i);
					String contentID = row.getString("CONTENT_ID");

					if(!list.contains(contentID))
					{
						toXML += "\t\t\t<CONTENT id= \""+escapeXml(row.getString("CONTENT_ID"))+"\" host=\""+hostInfo+"\">\n";
						toXML += "\t\t\t\t<NAME>"+escapeXml(row.getString("NAME"))+"</NAME>\n";
						toXML += "\t\t\t\t<CATEGORY_ID>"+escapeXml(row.getString("CATEGORY_ID"))+"</CATEGORY_ID>\n";
						toXML += "\t\t\t\t<USER_ID>"+escapeXml(row.getString("USER_ID"))+"</USER_ID>\n";
						toXML += "\t\t\t\t<USER_NAME>"+escapeXml(row.getString("USER_NAME"))+"</USER_NAME>\n";
						toXML += "\t\t\t\t<DATE>"+escapeXml(row.getString("CREATE_DATE"))+"</DATE>\n";
						toXML += "\t\t\t</CONTENT>\n";

						list.add(contentID);
					}
				}
			}
			else
			{
				for(int i=0; i<contentList.size(); i++)
				{
					Row row = contentList.getRow(i);
					String noticeID = row.getString("NOTICE_ID");

					if(!list.contains(noticeID))
					{
						toXML += "\t\t\t<NOTICE id= \""+escapeXml(row.getString("NOTICE_ID"))+"\" host=\""+hostInfo+"\">\n";
						toXML += "\t\t\t\t<NAME>"+escapeXml(row.getString("NAME"))+"</NAME>\n";
						toXML += "\t\t\t\t<USER_ID>"+escapeXml(row.getString("USER_ID"))+"</USER_ID>\n";
						toXML += "\t\t\t\t<USER_NAME>"+escapeXml(row.getString("USER_NAME"))+"</USER_NAME>\n";
						toXML += "\t\t\t\t<DATE>"+escapeXml(row.getString("CREATE_DATE"))+"</DATE>\n";
						toXML += "\t\t\t</NOTICE>\n";

						list.add(noticeID);
					}
				}
			}
		}

		return toXML;
	}

	/**
	 * On any failure, including an unsupported charset, it logs and returns the marker
	 * "[ERROR]UNKNOW_HOST_INFO", which toXML skips. The result is always trimmed.
	 */
	public String requestActionData(String actionType, String serverURL)
	{
		String toXML = "";

		try{
			URL url = new URL("http://" + serverURL + "/cms/messanger/MessangerActionData.jsp?login_id=" + m_loginID + "&action_type=" + actionType);
			URLConnection connection = url.openConnection();
			InputStream in = connection.getInputStream();

			int bufferSize = 6 * 1024;
			byte[] buffer = new byte[bufferSize];
			int read = 0;
			// the whole answer is decoded at once, in the charset it names
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			// Reads 6 KB chunks until read returns -1; a zero-length read writes nothing.
			while(read != -1)
			{
				read = in.read(buffer);
				
				if(read > 0){
					bytes.write(buffer, 0, read);
				}
			}
			String type = connection.getContentType();
			// For "text/xml; charset=EUC-KR" the text after "charset=" (8 characters) gives
			// "EUC-KR"; without it the platform default charset is used.
			int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
			toXML = at < 0 ? bytes.toString() : bytes.toString(type.substring(at + 8).trim());
		}
		catch(Exception e)
		{
			Log.error(e.getMessage());
			toXML = "[ERROR]UNKNOW_HOST_INFO";
		}

		return toXML.trim();
	}

	/**
	 * Gives the same output as getActionData, but runs the query itself.
	 */
	public String toContentXML(String actionType)
	{
		String toXML = "";

		RowSet contentList = getContentList(actionType);

		if(contentList != null && contentList.size() > 0)
		{
			ArrayList list = new ArrayList();
			String hostInfo = Request.getProperty("HOST_NAME") + ":"+ Request.getProperty("HOST_PORT");

			if(actionType != null && actionType.equals("NoticeMsg") == false)
			{
				for(int i=0; i<contentList.size(); i++)
				{
					Row row = contentList.getRow(i);
					String contentID = row.getString("CONTENT_ID");

					if(!list.contains(contentID))
					{
						toXML += "\t\t\t<CONTENT id= \""+escapeXml(row.getString("CONTENT_ID"))+"\" host=\""+hostInfo+"\">\n";
						toXML += "\t\t\t\t<NAME>"+escapeXml(row.getString("NAME"))+"</NAME>\n";
						toXML += "\t\t\t\t<CATEGORY_ID>"+escapeXml(row.getString("CATEGORY_ID"))+"</CATEGORY_ID>\n";
						toXML += "\t\t\t\t<USER_ID>"+escapeXml(row.getString("USER_ID"))+"</USER_ID>\n";
						toXML += "\t\t\t\t<USER_NAME>"+escapeXml(row.getString("USER_NAME"))+"</USER_NAME>\n";
						toXML += "\t\t\t\t<DATE>"+escapeXml(row.getString("CREATE_DATE"))+"</DATE>\n";
						toXML += "\t\t\t</CONTENT>\n";

						list.add(contentID);
					}
				}
			}
			else
			{
				for(int i=0; i<contentList.size(); i++)
				{
					Row row = contentList.getRow(i);
					String noticeID = row.getString("NOTICE_ID");

					if(!list.contains(noticeID))
					{
						toXML += "\t\t\t<NOTICE id= \""+escapeXml(row.getString("NOTICE_ID"))+"\" host=\""+hostInfo+"\">\n";
						toXML += "\t\t\t\t<NAME>"+escapeXml(row.getString("NAME"))+"</NAME>\n";
						toXML += "\t\t\t\t<USER_ID>"+escapeXml(row.getString("USER_ID"))+"</USER_ID>\n";
						toXML += "\t\t\t\t<USER_NAME>"+escapeXml(row.getString("USER_NAME"))+"</USER_NAME>\n";
						toXML += "\t\t\t\t<DATE>"+escapeXml(row.getString("CREATE_DATE"))+"</DATE>\n";
						toXML += "\t\t\t</NOTICE>\n";

						list.add(noticeID);
					}
				}
			}
		}

		return toXML;
	}

	/**
	 * Escapes the five XML special characters; a null value returns null, which the callers'
	 * string concatenation renders as "null".
	 */
	private static String escapeXml(String value)
	{
		if(value == null)
		{
			return null;
		}
		StringBuffer escaped = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Chooses a named query by action type and passes positional parameters in "_PARAM": userID,
	 * then messageType except for "NoticeMsg". For "Active" with an alarm value set, a timestamp
	 * one day before now comes first. "Canceled" or an unknown type leaves the query name empty.
	 */
	public RowSet getContentList(String actionType)
	{
		ArrayList list = new ArrayList();
		Hashtable data = new Hashtable();

		String queryCommand = "";
		
		if(actionType.equals("Request")){
			queryCommand = "SELECT_{TODO_LIST,USER,CONTENT,PROCESS_INSTANCE}_LIST_BY_REQUEST";
		}
		else if(actionType.equals("Approved")){
			queryCommand = "SELECT_{TODO_LIST,USER,CONTENT,PROCESS_INSTANCE}_LIST_BY_APPROVED";
		}
		else if(actionType.equals("Rejected")){
			queryCommand = "SELECT_{TODO_LIST,USER,CONTENT,PROCESS_INSTANCE}_LIST_BY_REJECTED";
		}
		else if(actionType.equals("Canceled")){
			// no query command for canceled actions
		}
		else if(actionType.equals("NoticeMsg")){
			queryCommand = "SELECT_{TODO_LIST,USER,CONTENT,PROCESS_INSTANCE}_LIST_BY_NOTICE";
		}
		else if(actionType.equals("Active")){
			String userAlram = null;
			data.put("USER_ID", userID);
			data.put("ATTRIBUTE", "MESSANGER_ALARM");

			// Looks up the user's MESSANGER_ALARM attribute; only the first row's VALUE is used.
			RowSet userSet = (RowSet) Request.request(Request.SELECT, "USER_EXTENSION", data);

			if (userSet != null && userSet.size() > 0)
			{
				Row row = userSet.getRow(0);
				userAlram = row.getString("VALUE");
			}
			
			if(userAlram == null || userAlram.equals(""))
			{
				queryCommand = "SELECT_{TODO_LIST,USER,CONTENT,PROCESS_INSTANCE}_LIST_BY_ACTIVE";
			}
			else
			{
				// The timestamp format is "yyyy-MM-dd-HH-mm-ss".
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE,-1);
				list.add(formatter.format(calendar.getTime()));
				
				queryCommand = "SELECT_{TODO_LIST,USER,CONTENT,PROCESS_INSTANCE}_LIST_BY_ACTIVE_DATE";
			}
			
			// Clears the lookup keys so the main query receives only "_PARAM".
			data.clear();
		}

		list.add(userID);

		if(!actionType.equals("NoticeMsg")){
			list.add(messageType);
		}
		
		data.put("_PARAM",list);
		
		RowSet rowSet = (RowSet) Request.request(Request.QUERY, queryCommand, data);
		return rowSet;
	}
}
