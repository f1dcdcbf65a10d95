package hana.fw.util.multipart;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * multipart/form-data 요청. 폼 필드는 getParameter로, 업로드 파일은 필드 이름으로 읽는다.
 */
public interface MultipartRequest extends HttpServletRequest {

	/**
	 * 파일이 올라온 필드 이름들
	 */
	public Enumeration getFileNames();

	/**
	 * 필드에 올라온 파일이 저장된 이름, 없으면 null
	 */
	public String getFilesystemName(String name);
}
