/*
 * Runs one client update session over a CHiSocket through run(). The client sends its local id. A
 * match with the descriptor id gets a RESULT_NONE reply and the socket is closed. Otherwise the
 * server replies RESULT_NEED, sends the descriptor XML on request, then serves each requested file
 * until REQFILE_DONE, and finally waits for a result message. Each step asserts the expected
 * command code, so an out-of-order message ends the session with an exception.
 */
package hana.beans.updator;

import hana.beans.repository.Request;
import hana.fw.net.CHiSockProp;
import hana.fw.net.CHiSocket;
import hana.fw.util.Assert;

import java.io.File;
import java.io.IOException;

public class Updator implements ICommand, ISubCommand, IResultCode{
	static final String XML_FILE_NAME = "update_info.xml";
	/**
	 * Static, so all instances share whichever descriptor a constructor loaded last.
	 */
	private static UpdateXMLFile XML_FILE;
	
	private final CHiSocket	m_Socket;
	private final CHiSockProp m_Prop;
	public Updator(CHiSocket soc) {
		m_Socket = soc;
		m_Prop = m_Socket.getProperty();
		// update_info.xml in COMPONENT_PATH is read again for each session.
		XML_FILE = new UpdateXMLFile(new File((String) Request.request(Request.SYSTEM, "COMPONENT_PATH", null), XML_FILE_NAME));
	}
	
	public void run() throws Exception{
		if (!needUpdate()) {
			m_Socket.close();
			return;
		}
		
		sendVersionInfo();
		sendFiles();
		
		reportResult();
	}
	
	private void sendFiles() throws Exception{
		File file;
		while (true){
			String fileName =  m_Socket.recieveString();
			
			// The command is checked before the sub-command, so anything other than a file request
			// fails here, even a done marker.
			Assert.isLegal(m_Prop.m_nCommand == PC_BS_UPD_REQFILE, "REQUEST_FILE");
			
			if (m_Prop.m_nSubCommand == REQFILE_DONE)
				break;
			
			Assert.isLegal(
				m_Prop.m_nSubCommand == REQFILE_REQUEST, 
				"must req FILE or client err."
			);
			
			file = new File(XML_FILE.SERVER_PATH, fileName);
			
			// Names resolve against SERVER_PATH. For example, with /srv/comp a request for
			// ../etc/x canonicalises to /srv/etc/x and fails isInServerPath. It then gets a
			// REQFILE_ERR header instead of content, and the loop waits for the next request.
			if (!file.exists() || !isInServerPath(file)){
				System.out.println(file.getAbsolutePath() + " missing....");
				m_Prop.m_nResultCode = REQFILE_ERR;
				m_Prop.m_nSubCommand = REQFILE_ERR;
				m_Socket.sendHeader();
				continue;
			}
			
			m_Socket.send(
				file 
			);
		}
	}
	
	private static boolean isInServerPath(File file) throws IOException {
		String base = new File(XML_FILE.SERVER_PATH, ".").getCanonicalPath();
		// The trailing separator keeps a sibling such as /srv/comp2 from matching the prefix
		// /srv/comp.
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	private void sendVersionInfo() throws Exception{
		Assert.isLegal(
			m_Socket.recieveHeader().m_nCommand == PC_BS_UPD_REQVERFILE,
			"REQUEST_LIST"
		);
		m_Socket.send(XML_FILE.getFile());
	}
	
	private boolean needUpdate() throws Exception{
		String strLocalID = m_Socket.recieveString();
		Assert.isLegal(
			m_Prop.m_nCommand == PC_BS_UPD_REQUEST,
			"UPDATE_CLIENT."
		);
		
		// The id comparison is exact and case-sensitive. Any difference, older or newer, triggers
		// a full update.
		if (XML_FILE.ID.equals(strLocalID)) {
			m_Prop.m_nResultCode = RESULT_NONE;
			m_Socket.sendHeader();
			return false;
		}
		
		m_Prop.m_nResultCode = RESULT_NEED;
		m_Socket.sendHeader();
		return true;
	}
	
	private void reportResult() throws Exception{
		// Only the command code is checked; the outcome sub-command is not read here.
		Assert.isLegal(
			m_Socket.recieveHeader().m_nCommand == PC_BS_UPD_RESULT,
			"REPORT_RESULT"
		);
	}
}
