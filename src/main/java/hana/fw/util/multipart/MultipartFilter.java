package hana.fw.util.multipart;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
* 
* Flex 및 다양한 APP 에서 multi file 업로드를 위한 필터
* 
* [MVC 구조]
* 
* 사용법 :
*   1. WEB-APP 
*	:어플리케이션 . 
*
	<filter>
		<filter-name>multipart</filter-name>
		<filter-class>hana.fw.util.multipart.MultipartFilter</filter-class>
	 
		<init-param>
		  <description>file upload dir</description>
		  <param-name>uploadDir</param-name>
		  <param-value>D:/work</param-value>
		</init-param>
		
        <init-param>
		  <description>business common temp dir</description>
		  <param-name>bcuploadDir</param-name>
		  <param-value>D:/tmp/</param-value>
		</init-param>

		<init-param>
		  <description>domain temp dir</description>
		  <param-name>domainDir</param-name>
		  <param-value>D:/new_u/</param-value>
		</init-param>
		    
		<init-param>
		  <description>file extension</description>
		  <param-name>extList</param-name>
		  <param-value>.pdf,.htm,.html,.xlsx,.doc,.docx,.xls,.ppt,.pptx,.hwp,.pages,.jpg,.png,.jpeg,.gif</param-value>
		</init-param>
		 
		<init-param>
		  <description>MAX size 100MB</description>
		  <param-name>maxSize</param-name>
		  <param-value>100</param-value>
		</init-param>
		
		<init-param>
			<description>platfrom language </description>
		<param-name>charset</param-name>
		  <param-value>UTF-8</param-value>
		</init-param>
		
	</filter>
	
	<filter-mapping>
		<filter-name>multipart</filter-name>
		<url-pattern>/*</url-pattern>
	</filter-mapping>
	 
*	
* 2. 개별 		
* 		MultipartRequest multi = (MultipartRequest)request;
*		myText = multi.getParameter("objId"); 
*		MimeSerialization mime = new MimeSerialization(multi, filePath);
*		String asKey = (String)mime.mapFile("files");
*		RowSet rs = mime.getRowSet(); 
*		json.setResultList(rs.getList("imageList"));
* 
* 오류 :
* 1. 포트 포워드 적용으로 Content-Type가 강제 변경된 경우.
*    header에 Content-Type를 추가해야 한다.
* 
*/
public class MultipartFilter implements Filter {
  
  private FilterConfig     config = null;
  private String           dir = null;
  private String  		   charset = null;
  private boolean          isDebug=false;
  private int m_maxSize =-1;
  
  private void debug(Object o) {
		if(isDebug)System.out.println("[MultipartFilter]" + o);
  }
	
  public void init(FilterConfig config) throws ServletException {
    this.config = config;
    charset = config.getInitParameter("charset");
    dir = config.getInitParameter("uploadDir");
    String maxSize = config.getInitParameter("maxSize");
    
    try{
    	m_maxSize = Integer.parseInt(maxSize) * 1024 * 1024;
    }catch(Exception e){
    	m_maxSize = -1;
    }
    debug("init()...charset=" + charset + ", dir=" + dir + ", maxSize=" + m_maxSize);

    if (dir == null) {
      File tempdir = (File) config.getServletContext().
                             getAttribute("javax.servlet.context.tempdir");
      if (tempdir == null) {
        throw new ServletException("MultipartFilter: No upload directory found: " +
                                    "set an uploadDir init parameter or ensure " +
                                    "the javax.servlet.context.tempdir directory " +
                                   "is valid");
      }
      dir = tempdir.toString();
    }
  }

  public void doFilter(ServletRequest  request,
                       ServletResponse response,
                       FilterChain     chain)
                throws IOException, ServletException {

    HttpServletRequest req = (HttpServletRequest) request;
    String type = req.getHeader("Content-Type");
    if (type != null && type.startsWith("multipart/form-data")) {
      MultipartWrapper multi = new MultipartWrapper(req, dir+"/"+System.currentTimeMillis(), m_maxSize, charset);
      chain.doFilter(multi, response);
      debug("doFilter()...2 " + type);
    } else {
      chain.doFilter(request, response);
      debug("doFilter()...1 " + type);
    }
  }
	
	/**
	 * 파일 확장자(ext) 체크 
	 * 올바른 파일확장자 체크 및 true, false 리턴
	 * 사용예)String[] accessExt = { ".gif", ".jpg", ".png", ".Hwp", ".hwp", "jpeg"};
	 */
	public boolean fileExeCheck(MultipartRequest multi, String[] accessExt) {

		boolean result = true;

		// 파일명 가져오기
		Enumeration e = multi.getFileNames();
		while (e.hasMoreElements()) {
			String fileName = multi.getFilesystemName((String) e.nextElement());

			if (fileName != null && !fileName.equals("")
					&& !fileName.equals("null")) {
				// 파일이름에서 마지막"."이후 추출 (없으면 빈 확장자)
				int dotIndex = fileName.lastIndexOf(".");
				String fileExt = dotIndex >= 0 ? fileName.substring(dotIndex) : "";

				boolean check = false;   
				for (int i = 0; i < accessExt.length; i++) {
					// 파일확장자 체크 접속가능하면 true
					if (fileExt.equalsIgnoreCase(accessExt[i])) {
						check = true;
					}
				}
				// 접근할 수 없는 파일이면 false 반환
				if (!check) {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * fileExeCheck = false 했을경우 업로드 된 파일 삭제
	 * @param multi 업로드 요청
	 * @param path 업로드 파일이 저장된 경로
	 */
	public void fileRollBack(MultipartRequest multi, String path) {

		// 파일명 가져오기
		Enumeration e = multi.getFileNames();
		while (e.hasMoreElements()) {
			String fileName = multi.getFilesystemName((String) e.nextElement());
			
			if (File.separatorChar != '/') {
				path = path.replace(File.separatorChar, '/');
			}
			
			File file = new File(path + fileName);

				if(!file.exists()) {
					System.out.println("File not exists : " + path + fileName);
					continue;
				}
				
				file.delete();
				System.out.println("File Deleted : " + fileName);

		}

		return;
	}
  
  public void destroy() {
    config = null;
  }
}
