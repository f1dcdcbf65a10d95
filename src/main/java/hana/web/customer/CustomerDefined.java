/*
 * Holds customer-specific behaviour, chosen by a customer name that is passed in or set later.
 * insertContentFileName reads a content row and looks up the folder map for its category through a
 * named query. It then builds a location from the matching server row and writes it back as the
 * content's FILE_NAME. loginSuccess works for one fixed customer name only: it loads the user row
 * and writes four login cookies through CookieUtil, all sharing one domain, one path and a one-day
 * lifetime.
 */
package hana.web.customer;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.fw.sql.RowSet;
import hana.web.util.CookieUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;

/**
 * 고객사별로 달라지는 기능을 모아놓은 Class
 */
public class CustomerDefined implements RequestReference {
	/**
	 * loginSuccess compares this with a fixed name, and the empty default matches nothing there,
	 * so that method then returns false.
	 */
	private String mCustomerName = "";
	
	public CustomerDefined() {
	}
	
	public CustomerDefined(String customerName) {
		this.mCustomerName = customerName;
	}
	
	public void setCustomerName(String customerName) {
		this.mCustomerName = customerName;
	}
	
	public String getCustomerName() {
		return mCustomerName;
	}
	
	/**
	 * 컨텐츠가 등록된 경우 카테고리의 폴더 설정정보를 참조하여 컨텐츠의 FILE_NAME 항목을 설정한다.
	 * @param contentID 컨텐츠 아이디
	 * @param fileName 파일이름
	 */	
	public void insertContentFileName(String contentID, String fileName) {
		// One Hashtable is reused for all three requests and cleared between them, so no key from
		// one request reaches the next.
		Hashtable data = new Hashtable();
		data.put("CONTENT_ID", contentID);
		RowSet rs = (RowSet)Request.request(Request.SELECT, "CONTENT", data);
		if( rs == null || rs.size() == 0 ) {
			return;
		}
		
		// Only the first CONTENT row is read; its category ID goes into the parameter list first
		// and third, and the entry template ID goes second.
		String categoryID = rs.getRow(0).getString("CATEGORY_ID");
		String entryID = rs.getRow(0).getString("ENTRY_TEMPLATE_ID");
		ArrayList paramsList = new ArrayList();
		paramsList.add(categoryID);
		paramsList.add(entryID);
		paramsList.add(categoryID);
		
		data.clear();
		data.put("_PARAM", paramsList);
		RowSet folderMapList = (RowSet)Request.request(Request.QUERY, "SELECT_FOLDER_MAP_IN_CATEGORY", data);
		if( folderMapList == null || folderMapList.size() == 0 ) {
			return;
		}
		
		String url = "";
		// Every row in the REAL group with type WEB or WAS overwrites url, so the last such row
		// wins; if no row matches, url stays empty and the result is only a slash and the file
		// name.
		for( int i=0; i < folderMapList.size(); i++ ) {
			String serverGroup = folderMapList.getRow(i).getString("SERVER_GROUP");
			String serverType = folderMapList.getRow(i).getString("SERVER_TYPE");
			String serverIP = folderMapList.getRow(i).getString("IP");
			String serverPort = folderMapList.getRow(i).getString("PORT");
			String targetPath = folderMapList.getRow(i).getString("TARGET_PATH");
			// Backslashes become forward slashes, so a target of docs\img yields /docs/img after
			// host and port, and file a.jpg then ends as /docs/img/a.jpg.
			if( targetPath != null ) targetPath = targetPath.replace('\\', '/');
			if( "REAL".equals(serverGroup) && ("WEB".equals(serverType) || "WAS".equals(serverType)) ) {
				url = "http://"+serverIP+":"+serverPort;
				if( targetPath != null && targetPath.startsWith("/") ) {
					url += targetPath;
				} else if( targetPath != null ) {
					url += "/" + targetPath;
				}
			} 
		}
		// A slash is added only when url does not already end with one, which keeps a single
		// separator before the file name.
		if( url.endsWith("/") )
			url += fileName;
		else url += "/" + fileName;
		
		data.clear();
		data.put("CONTENT_ID", contentID);
		data.put("FILE_NAME", url);		
		Request.request(Request.UPDATE, "CONTENT", data);
	}
	
	/**
	 * HYUNDAI_CARD 고객사인 경우 로그인한 사용자 정보를 쿠키로 설정한다.
	 */
	public boolean loginSuccess(HttpServletResponse res, String userID) {
		boolean result = false;
		
		try {
			if( "HYUNDAI_CARD".equals(mCustomerName) ) {
				Hashtable param = new Hashtable();
				param.put("USER_ID", userID);
				RowSet userRowSet = (RowSet)Request.request(Request.SELECT, "USER", param);
				if( userRowSet != null && userRowSet.size() > 0 ) {
					CookieUtil cookie = new CookieUtil();
					String cookieDomain = "ebiz.portal.example";
					int cookieMaxAge = 24 * 60 * 60;
					String cookiePath = "/";
					// The param table is reused: DOMAIN, MAX_AGE and PATH stay set while NAME and
					// VALUE are overwritten before each addCookie; 24*60*60 gives 86400 seconds.
					param.clear();
					param.put("DOMAIN", cookieDomain);
					param.put("MAX_AGE", String.valueOf(cookieMaxAge));
					param.put("PATH", cookiePath);
					
					String emsUserType = userRowSet.getRow(0).getString("EMS_USER_TYPE");
					param.put("NAME", "user_type");
					// A missing or empty EMS_USER_TYPE defaults to 01, so the user_type cookie is
					// still written.
					if(emsUserType == null || emsUserType.length() == 0) emsUserType = "01";
					param.put("VALUE", emsUserType);
					cookie.addCookie(res, param);
					
					String userType = userRowSet.getRow(0).getString("USER_TYPE");
					param.put("NAME", "ebrother_user_type");
					param.put("VALUE", userType);
					cookie.addCookie(res, param);
					
					String loginID = userRowSet.getRow(0).getString("LOGIN_ID");
					param.put("NAME", "login_id");
					param.put("VALUE", loginID);
					cookie.addCookie(res, param);
					
					param.put("NAME", "user_id");
					param.put("VALUE", loginID);
					cookie.addCookie(res, param);
					
					result = true;
				}
			}
		} catch(Exception e) {
			// Hashtable refuses null values, so a null userID, USER_TYPE or LOGIN_ID throws on put
			// and the method returns false, while cookies added before the failure stay on the
			// response.
			result = false;
		} catch(Throwable e) {
		}
		return result;
	}
}
