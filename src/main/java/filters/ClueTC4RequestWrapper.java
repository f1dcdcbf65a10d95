/*
 * Decodes a request URI that holds percent escapes or chars 0x80–0xFF and serves the decoded
 * values in place of the container's. The constructor does all the work: it copies the container
 * values, picks one of three decoding branches (a "%E"/"%e" escape, raw high chars, or anything
 * else), derives the servlet path by stripping the context path, and stores that path as a request
 * attribute. The getters then return the stored fields, while getServletPath looks at request
 * attributes first. Parameters come straight from the wrapped request, and the servlet context
 * comes from the filter's static field, so the filter's init must run first.
 */
package filters;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class ClueTC4RequestWrapper extends HttpServletRequestWrapper {

  HttpServletRequest hreq = null;

  // Descriptive information about this wrapper
  protected final static String info = "ClueTC4RequestWrapper/1.6.2";
  protected static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

  /**
   * Container values as read in the constructor; they are used only as decoding input and in debug
   * output.
   */
  private String origRequestURI = null;
  private String origQueryString = null;
  private String origPathInfo = null;
  private String origPathTranslated = null;
  private String origServletPath = null;
  private StringBuffer origRequestURL = null;

  /**
   * Values returned by the getters; queryString, pathInfo and pathTranslated are never changed
   * from their originals.
   */
  private String requestURI = null;
  private String queryString = null;
  private String pathInfo = null;
  private String pathTranslated = null;
  private String servletPath = null;
  private StringBuffer requestURL = null;

  private String FILE_SEP = System.getProperty("file.separator");
  private String encoding = "MS949";
  private int debug = 0;

  /**
   * getRequestURL must not return null, since its toString is copied unconditionally; an encoding
   * name Java does not know ends decoding early through the catch at the end.
   */
  public ClueTC4RequestWrapper(HttpServletRequest request, String encoding, int debug) throws IOException {

    // assigns the HTTP request to the member variable (hreq)
    super(request);
    hreq = request;
    this.encoding = encoding;
    this.debug = debug;

    // retrives the request URI
    origRequestURI = request.getRequestURI();

    // retrives the query string
    origQueryString = request.getQueryString();
    
    // retrives the path information.
    origPathInfo = request.getPathInfo();
        
    // retrives the real path of the path information
    origPathTranslated = request.getPathTranslated();
    
    // retrives the path of the servlet
    origServletPath = request.getServletPath();
    
    // retrives the request URL 
    origRequestURL = request.getRequestURL();
    
    if ( debug > 0 ) {      
      System.out.println("origRequestURI = " + origRequestURI);
      System.out.println("origQueryString = " + origQueryString);
      System.out.println("origPathInfo = " + origPathInfo);
      System.out.println("origPathTranslated = " + origPathTranslated);
      System.out.println("origServletPath = " + origServletPath);
      System.out.println("origRequestURL = " + origRequestURL);
    }

    requestURI = origRequestURI;
    queryString = origQueryString;
    pathInfo = origPathInfo;
    pathTranslated = origPathTranslated;
    servletPath = origServletPath;
    requestURL = new StringBuffer(origRequestURL.toString());
    
    String ctxPath = request.getContextPath();

    try {
      // Three-byte UTF-8 sequences begin with a byte 0xE0–0xEF, so an escape such as "%ED%95%9C"
      // selects UTF-8 decoding; URLDecoder also turns '+' into a space.
      if ( (origRequestURI.indexOf("%E") >= 0) || (origRequestURI.indexOf("%e") >= 0) ) {
	
	requestURI = URLDecoder.decode( origRequestURI, "UTF8" );
	requestURL = new StringBuffer( URLDecoder.decode( origRequestURL.toString(), "UTF8" ) );
	servletPath = URLDecoder.decode( origServletPath, "UTF8" );
	// Replaces the decoded servlet path with everything after the context path: context "/app" and
	// URI "/app/dir/a.jsp" give "/dir/a.jsp".
	if ( requestURI.startsWith(ctxPath) ) {
	  servletPath = requestURI.substring(ctxPath.length());
	} else if ( "".equals(ctxPath) || "/".equals(ctxPath) ) {
	  servletPath = requestURI;
	} else if ( ! requestURI.startsWith("/") ) {
	  
	}
	
	// When the UTF-8 result holds a '?', all three values are decoded again from the originals in
	// the configured encoding.
	if ( requestURI.indexOf("?") >= 0 ) {
	  requestURI = URLDecoder.decode( origRequestURI, encoding );
	  requestURL = new StringBuffer( URLDecoder.decode( origRequestURL.toString(), encoding ) );
	  servletPath = URLDecoder.decode( origServletPath, encoding );
	  if ( requestURI.startsWith(ctxPath) ) {
	    servletPath = requestURI.substring(ctxPath.length());
	  } else if ( "".equals(ctxPath) || "/".equals(ctxPath) ) {
	    servletPath = requestURI;
	  }
	}
	
	if ( debug > 0 ) {
	  GregorianCalendar calendar = new GregorianCalendar();
	  Date date = calendar.getTime();
	  String remoteAddr = getRemoteAddr();
	  
	  System.out.println("Conneted from " + remoteAddr + " at time " + sdf.format(date));
	  System.out.println("    " + origRequestURI + " is mapped to " + requestURI);
	  if ( debug > 1 ) {
	    System.out.println("    " + origRequestURL + " is mapped to " + requestURL);
	    if ( debug > 2 ) {
	      System.out.println("    the requested servlet path is " + servletPath);
	    }
	  }
	}
      } else if ( hasInvalidASCII(origRequestURI) ) {

	// Turning each char 0x00–0xFF back into the byte of the same value and reading those bytes as
	// UTF-8 joins, for example, chars 0xED 0x95 0x9C into one char.
	requestURI = new String(origRequestURI.getBytes("8859_1"), "UTF8");
	servletPath = new String(origServletPath.getBytes("8859_1"), "UTF8");

	// 에러 인코딩이 발견되어, utf8 매핑중 에러가 발생하면...
	if ( containsFFFD(requestURI) ) {
	  // U+FFFD marks bytes that were not valid UTF-8, so the same bytes are read again in the
	  // configured encoding.
	  requestURI = new String(origRequestURI.getBytes("8859_1"), encoding);
	  servletPath = new String(origServletPath.getBytes("8859_1"), encoding);

	  if ( debug > 5 ) {
	    System.out.println("  (Step-1) requestURI = " + requestURI);
	    System.out.println("  (Step-1) servletPath = " + servletPath);
	  }
	}

	// Escapes still left after the byte decoding are resolved here, and each '+' becomes a space.
	if ( (requestURI.indexOf("%") >= 0) || (requestURI.indexOf("+") >= 0) ) {
	  requestURI = URLDecoder.decode(requestURI, encoding);
	  servletPath = URLDecoder.decode(servletPath, encoding);

	  if ( debug > 5 ) {
	    System.out.println("    (Step-2) requestURI = " + requestURI);
	    System.out.println("    (Step-2) servletPath = " + servletPath);
	  }
	}

	// When the URI is outside a non-root context path, servletPath keeps the value from the byte
	// decoding.
	if ( requestURI.startsWith(ctxPath) ) {
	  servletPath = requestURI.substring(ctxPath.length());
	} else if ( "".equals(ctxPath) || "/".equals(ctxPath) ) {
	  servletPath = requestURI;
	} else if ( ! requestURI.startsWith("/") ) {
	  // 수정중 필요한 구간
	}

	if ( debug > 5 ) {
	  System.out.println("      (Step-3) requestURI = " + requestURI);
	  System.out.println("      (Step-3) servletPath = " + servletPath);
	}

	if ( debug > 0 ) {
	  GregorianCalendar calendar = new GregorianCalendar();
	  Date date = calendar.getTime();
	  String remoteAddr = getRemoteAddr();

	  System.out.println("Conneted from " + remoteAddr + " at time " + sdf.format(date));
	  System.out.println("    " + origRequestURI + " is mapped to " + requestURI);
	  if ( debug > 1 ) {
	    System.out.println("    " + origRequestURL + " is mapped to " + requestURL);
	    if ( debug > 2 ) {
	      System.out.println("    the requested servlet path is " + servletPath);
	    }
	  }
	}
	
      } else {
	
	// This branch has no "%E" escape and no high chars. The bytes are reread in the configured
	// encoding, and the percent escapes are decoded with it.
	requestURI = URLDecoder.decode( new String(origRequestURI.getBytes("8859_1"), encoding), encoding );
	// requestURL is rebuilt only in this branch and in the "%E" branch; after the high-char branch
	// it stays a copy of the original.
	requestURL = new StringBuffer( URLDecoder.decode( new String(origRequestURL.toString().getBytes("8859_1"), encoding), encoding ) );
	servletPath = new String(origServletPath.getBytes("8859_1"), encoding);
	if ( requestURI.startsWith(ctxPath) ) {
	  servletPath = requestURI.substring(ctxPath.length());
	} else if ( "".equals(ctxPath) || "/".equals(ctxPath) ) {
	  servletPath = requestURI;
	} else if ( ! requestURI.startsWith("/") ) {
	  
	}
	
	if ( debug > 0 ) {
	  GregorianCalendar calendar = new GregorianCalendar();
	  Date date = calendar.getTime();
	  String remoteAddr = getRemoteAddr();
	  
	  System.out.println("Conneted from " + remoteAddr + " at time " + sdf.format(date));
	  System.out.println("    " + origRequestURI + " is mapped to " + requestURI);
	  if ( debug > 1 ) {
	    System.out.println("    " + origRequestURL + " is mapped to " + requestURL);
	    if ( debug > 2 ) {
	      System.out.println("    the requested servlet path is " + servletPath);
	    }
	  }
	}
	
      }

			// Set on the wrapped request, which getServletPath reads first, so this value wins
			// over the servletPath field.
			request.setAttribute("javax.servlet.include.servlet_path", servletPath);
      
      // At level 4 and above, the current call stack is printed by throwing and catching an
      // exception.
      if ( debug > 3 ) {
	try {
	  throw new Exception();
	} catch ( Exception ex ) {
	  StackTraceElement traces[] = ex.getStackTrace();
	  for ( int i = 0; i < traces.length; ++i ) System.out.println("  " + i + " : " + traces[i]);
	} finally {
	  System.out.println("Done!!");
	}
      }

    } catch ( UnsupportedEncodingException ex ) {
      // Fields keep whatever was assigned before the failing call, and the servlet path attribute
      // is not set.
      System.out.println(ex.getMessage());
    }
  }

  /**
   * Prints each char's code in hex, so "ab" prints "61, 62, ".
   */
  private void printChars(String str) {
    for ( int i = 0; i < str.length(); ++i ) {
      System.out.print(Integer.toHexString(str.charAt(i)) + ", ");
    }
    System.out.println();
  }

  /**
   * Makes the same UTF-8-then-configured-encoding choice as the constructor, but for one string
   * and without context handling. Any '%' triggers decoding here, not only "%E". The URI comes
   * back unchanged if it has no '%' and no chars 0x80–0xFF, or if the encoding is unknown.
   */
  protected String decodeUriPath(String uri, String encoding) {
    String ret = uri;

    try {
      if ( ret.indexOf("%") >= 0 ) {
	ret = URLDecoder.decode(uri, "UTF8");
	if ( ret.indexOf("?") >= 0 ) {
	  ret = URLDecoder.decode(uri, encoding);
	}
      } else if ( hasInvalidASCII(uri) ) {
	ret = new String(uri.getBytes("8859_1"), "UTF8");

	if ( containsFFFD(ret) ) {
	  ret = new String(uri.getBytes("8859_1"), encoding);
	}
      }
    } catch ( UnsupportedEncodingException ex ) {
      System.out.println(ex.getMessage());
    }

    return ret;
  }

	/**
	 * True once any char is U+FFFD, the replacement char that decoding puts in place of bytes it
	 * cannot map.
	 */
	private boolean containsFFFD(String str) {
		boolean ret = false;
		for ( int i = 0; i < str.length(); ++i ) {
			char ch = str.charAt(i);
			if ( ch == (char) 0xFFFD ) {
				return true;
			}
		}
		return ret;
	}

  /**
   * Only chars 0x80–0xFF count: "é" (0xE9) gives true, while a char above 0xFF such as U+D55C
   * gives false.
   */
  private boolean hasInvalidASCII(String str) {
    boolean ret = false;
    for ( int i = 0; i < str.length(); ++i ) {
      char ch = str.charAt(i);
      if ( ch >= (char) 0x80 && ch <= (char) 0xFF ) return true;
    }
    return ret;
  }



	// 
	// ### Request implementation
	// 

	@Override
	public Enumeration getParameterNames() {
		return hreq.getParameterNames();
	}

	public String getParameter(String key) {
		return hreq.getParameter(key);
	}

	@Override
	public String[] getParameterValues(String key) {
		return hreq.getParameterValues(key);
	}

	/**
	 * A new map is built on each call from the wrapped request's names and value arrays.
	 */
	public Map getParameterMap() {
		Map ret = new HashMap();
		Enumeration en = getParameterNames();

		String key = null;
		while ( en.hasMoreElements() ) {
			key = (String) en.nextElement();
			ret.put(key, hreq.getParameterValues(key));
		}

		return ret;
	}

	@Override
	public ServletRequest getRequest() {
		return hreq;
	}

	public String getPathInfo() {
		return pathInfo;
	}

	@Override
	public String getPathTranslated() {
		return pathTranslated;
	}

	@Override
	public String getQueryString() {
		return queryString;
	}

	public String getRequestURI() {
		return requestURI;
	}

	public StringBuffer getRequestURL() {
		return requestURL;
	}

  /**
   * Read from the filter's static field, which stays null until a filter instance has run init.
   */
  @Override
  public ServletContext getServletContext() {
    return ClueTC4RequestFilter.context;
  }

	/**
	 * The lookup order is the include servlet_path attribute, then the forward request_uri
	 * attribute, then the field. Because the constructor sets the first attribute, that attribute
	 * is normally what this returns.
	 */
	public synchronized String getServletPath() {
		String ret = null;
		ret = (String) hreq.getAttribute("javax.servlet.include.servlet_path");
		if ( ret != null ) return ret;
		ret = (String) hreq.getAttribute("javax.servlet.forward.request_uri");
		if ( ret != null ) return ret;
		return servletPath;
	}

	/**
	 * Return descriptive information about this wrapper implementation.
	 */
	public String getInfo() {
		return (info);
	}
}
