/*
 * Builds one servlet cookie from string entries of a Hashtable and adds it to the response.
 */
package hana.web.util;

import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class CookieUtil {

    public CookieUtil() {
    }
    
    /*
     * 쿠키에 파라미터를 설정
     * 
     * Hashtable param NAME : 쿠기이름 VALUE : 쿠기값 DOMAIN : 쿠기도메인 MAX_AGE : 쿠기유효시간 PATH : 쿠기패스
     */
    public boolean addCookie(HttpServletResponse res, Hashtable params) {
        // NAME and VALUE are required; if either is missing, nothing is added and false is
        // returned, while DOMAIN, MAX_AGE and PATH are applied only when present.
        String name = (String) params.get("NAME");
        String value = (String) params.get("VALUE");
        String domain = (String) params.get("DOMAIN");
        String maxAge = (String) params.get("MAX_AGE");
        String path = (String) params.get("PATH");

        Cookie cookie = null;
        if (name != null && value != null) {
            cookie = new Cookie(name, value);

            if (domain != null)
                cookie.setDomain(domain);

            if (maxAge != null) {
                // A MAX_AGE that does not parse as an integer falls back to 0, which the Servlet
                // API treats as a request to delete the cookie.
                int expiry = 0;
                try {
                    expiry = Integer.parseInt(maxAge);
                } catch (Exception e) {
                }
                cookie.setMaxAge(expiry);
            }

            if (path != null)
                cookie.setPath(path);

            res.addCookie(cookie);

            return true;
        } else {
            return false;
        }
    }
}
