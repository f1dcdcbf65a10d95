package filters;

import java.io.File;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClueTC4RequestFilter implements Filter {
  
  // The filter configuration object we are associated with.  If
  // this value is null, this filter instance is not currently
  // configured. 
  protected static FilterConfig config = null;
  protected static ServletContext context = null;
  
  private String encoding = "MS949";
  private int debug = 0;
  
  private String WELCOME_FILES_ATTR = "org.apache.catalina.WELCOME_FILES";
  protected static String[] welcomeFiles = null;
  private String FILE_SEP = System.getProperty("file.separator");
  
  
  
  public ClueTC4RequestFilter() {
  }
  
  
  
  /**
   * Take this filter out of service.
   */
  public void destroy() {
    config = null;
  }
  
  
  
  /**
   * Place this filter into service.
   *
   * @param config The filter configuration object
   */
  @Override
  public void init(FilterConfig config) throws ServletException {
    this.config = config;
    
    this.encoding = config.getInitParameter("encoding");
    // Without a debug parameter the filter runs at level 0.
    this.debug = config.getInitParameter("debug") == null ? 0 : Integer.parseInt( config.getInitParameter("debug") );
    this.context = config.getServletContext();
    this.welcomeFiles = (String[]) context.getAttribute(WELCOME_FILES_ATTR);
    // An empty array means the welcome loop runs zero times when the attribute is absent.
    if ( welcomeFiles == null ) welcomeFiles = new String[]{};
  }
  
  
  
  /**
   * Request URI 에 포함된 인코딩된 문자나 비 ASCII 문자를 디코딩하여
   * 래핑된 Request 로 전달한다.
   * 디렉토리 요청이면 welcome 파일로 리다이렉트한다.
   *
   * @param request The servlet request we are processing
   * @param response The servlet response we are producing
   * @param chain The filter chain we are processing
   *
   * @exception IOException if an input/output error occurs
   * @exception ServletException if a servlet error occurs
   */
  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    if ( request instanceof HttpServletRequest ) {
      HttpServletRequest req = (HttpServletRequest) request;
      
      // This is set before any parameter is read, since the Servlet API ignores it afterwards.
      req.setCharacterEncoding(encoding);
      
      String queryStr = req.getQueryString();
      String uri = req.getRequestURI();
      
      // Only a URI with a percent escape or a char in 0x80–0xFF gets wrapped. Any other request
      // goes on unchanged.
      if ( (uri.indexOf("%") >= 0) || (hasInvalidASCII(uri)) ) {
	ClueTC4RequestWrapper wrapper = new ClueTC4RequestWrapper(req, encoding, debug);
	
	String decodedPath = wrapper.decodeUriPath(uri, encoding);
	// The decoded path and both wrapper paths are checked because an escaped ".." such as "%2E%2E"
	// only shows up as a parent segment once decoded. Any hit ends the request with 400 and it
	// never reaches the chain.
	if ( hasParentSegment(decodedPath) || hasParentSegment(wrapper.getRequestURI()) || hasParentSegment(wrapper.getServletPath()) ) {
	  if ( response instanceof HttpServletResponse ) {
	    ((HttpServletResponse) response).sendError(HttpServletResponse.SC_BAD_REQUEST);
	  }
	  return;
	}
	// The real path is looked up inside the context, so its path is taken off first; a path the
	// container cannot map to disk is no folder.
	String realPath = context.getRealPath(decodedPath.substring(req.getContextPath().length()));
	boolean isDir = realPath != null && (new File(realPath)).isDirectory();
	if ( isDir ) {
	  String welcome = null;
	  // The first listed welcome file that exists on disk wins. If none exists, the request falls
	  // through to the chain.
	  for (int i = 0; i < welcomeFiles.length; i++) {
	    File tmpFile = new File( realPath + FILE_SEP + welcomeFiles[i] );
	    if ( tmpFile.exists() ) {
	      // The redirect is built from the raw, still-encoded URI, with only a slash added where
	      // needed: "/docs" plus "index.jsp" gives "/docs/index.jsp".
	      if ( uri.endsWith("/") ) welcome = uri + welcomeFiles[i];
	      else welcome = uri + "/" + welcomeFiles[i];
	      System.out.println(" (1) welcome = " + welcome);
	      break;
	    }
	  }
	  
	  if ( welcome != null ) {
	    if ( response instanceof HttpServletResponse ) {
	      System.out.println(" (2) welcome = " + welcome);
	      if ( queryStr == null || queryStr.length() == 0 ) {
		((HttpServletResponse) response).sendRedirect(welcome);
	      } else {
		((HttpServletResponse) response).sendRedirect(welcome + "?" + queryStr);
	      }
	    }
	    return;
	  }
	}
	
	String decodedUri = wrapper.getRequestURI();
	// These are set to the decoded URI. The wrapper's getServletPath looks at forward.request_uri
	// ahead of its own field.
	wrapper.setAttribute("javax.servlet.include.request_uri", decodedUri);
	wrapper.setAttribute("javax.servlet.forward.servlet_path", decodedUri);
	wrapper.setAttribute("javax.servlet.forward.request_uri", decodedUri);
	
	
	// Forward the request and response to the next filter
	chain.doFilter(wrapper, response);
	
      } else {
	
	// Forward the request and response to the next filter
	chain.doFilter(request, response);
	
      }
    } else {
      // Forward the request and response to the next filter
      chain.doFilter(request, response);
    }
  }
  
  
  
  private boolean hasParentSegment(String path) {
    if ( path == null ) return false;
    // Backslashes count as separators too, so "a\..\b" is caught. "/a/../b" splits into "", "a",
    // "..", "b" and returns true. "..." and "a..b" do not match, and null gives false.
    String[] segments = path.replace('\\', '/').split("/");
    for ( int i = 0; i < segments.length; ++i ) {
      if ( "..".equals(segments[i]) ) return true;
    }
    return false;
  }
  
  
  
  public boolean hasInvalidASCII(String str) {
    boolean ret = false;
    for ( int i = 0; i < str.length(); ++i ) {
      char ch = str.charAt(i);
      // A char in 0x80–0xFF is a single byte read as ISO-8859-1. Chars above 0xFF are not flagged.
      if ( ch >= (char) 0x80 && ch <= (char) 0xFF ) return true;
    }
    return ret;
  }
  
  
  
}
