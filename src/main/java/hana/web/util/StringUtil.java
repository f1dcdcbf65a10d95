/*
 * Provides static text helpers for web pages: formatting dates, turning plain text into HTML with
 * escaped characters and line breaks, substituting defaults for missing values, measuring and
 * cutting strings by byte width, and quoting text with single quotes. Most methods stand alone.
 * The HTML helpers share escapeHtml, getContents feeds each line to the 60-column BRToken, and the
 * byte helpers build on isSB(char). The only shared state is the date formatter used by
 * getDatePath.
 */
package hana.web.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 문자열 관련 유틸 클래스 
 *
 */
public class StringUtil {
	
    /**
     * Shared by every caller of getDatePath, which is why that method locks on it.
     */
    private static DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public static String getDatePath(Date date){
        String s = null;
        try {
            // the shared formatter is not thread-safe, so it formats one date at a time
            synchronized (df) { s = df.format(date); }
        }catch(Exception e){
            System.out.println("Exception Util.getTempPath(Date date) : " + e);
        }
        return s;
    }
    
    /**
     * Escapes each character and adds a line break after every cnt characters, so with cnt 3 the
     * text "abcdef" becomes "abc<br>def<br>".
     */
    public static String wrappedString(String inputStr, int cnt) {
        String tmpStr = "";
        inputStr = nvl(inputStr, "");
        
        for(int i=0, j=0; i<inputStr.length();i++, j++) {

            if(inputStr.charAt(i) == '\n') {
                tmpStr = tmpStr.concat("<br>");
                // Set to -1 because the loop's j++ brings it back to 0, so counting starts again
                // after each newline.
                j=-1;
            } else {
                tmpStr = tmpStr.concat(escapeHtml(String.valueOf(inputStr.charAt(i))));
            }

            if(j==cnt-1) {
                tmpStr = tmpStr.concat("<br>");
                j=-1;
            }
        }
        
        System.out.println(tmpStr);
        
        return tmpStr;
    }
    
    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Treats null, the empty string and the literal text "null" (case-sensitive here) as missing
     * and returns ret for them.
     */
    public static String nvl(String src, String ret) {
        if(src == null || src.equals("null") || src.equals("")){
            return ret;
        }else{
            return src;
        }
    }

    public static int nvl(String src, int ret) {
        // Empty text, as from an empty form field, is missing too; other text goes to
        // Integer.parseInt.
        if(src == null || src.equalsIgnoreCase("null") || src.equals("")){
            return ret;
        }else{
            return Integer.parseInt(src);
        }
    }
    
    /**
     * Returns the fixed value nval for any present text, never src itself.
     */
    public static String nvl(String src, String ret, String nval) {
        if(src == null || src.equalsIgnoreCase("null") || src.equals("")){
            return ret;
        }else{
            return nval;
        }
    }

    public static String nvl(String src,
                             String cfm,
                             String y_str,
                             String n_str) {
        // src must not be null, since equals is called on it.
        if(src.equals(cfm)){
            return y_str;
        }else{
            return n_str;
        }
    }

    /**
     * Returns null for null input; otherwise each line is wrapped at 60 characters by BRToken and
     * one extra <BR> is added at the end.
     */
    public static String getContents(String contents) {
        StringBuffer str = new StringBuffer();
        String line = null;
        String result=null;
        try {
            if(contents != null) {
                BufferedReader dis =new BufferedReader(new StringReader(contents));
                while((line = dis.readLine()) != null) {
                       str.append(BRToken(line));
                }
                str.append("<BR>");

                result = str.toString();
                dis.close();
            }
        }
        catch(Exception e) {
            System.out.println("*** Exception : BoardManager.getContents() ***");
            System.out.println("Message : " + e);
        }
        return result;
    }

    /**
     * With trimcnt 3, "abcdefgh" gives "abc<BR><BR>def<BR>gh<BR>": chunks after the first get <BR>
     * on both sides.
     */
    public static String BRToken(String str, int trimcnt) {
        StringBuffer sb = new StringBuffer();
        int i = 0, cnt = 0;
        i = str.length();
        while(i > trimcnt) {
            cnt++;
            if(cnt == 1) {
                sb.append(escapeHtml(str.substring(0, trimcnt))).append("<BR>");
            } else {
                sb.append("<BR>").append(escapeHtml(str.substring(0, trimcnt))).append("<BR>");
            }
            str = str.substring(trimcnt);
            i -= trimcnt;
        }
        sb.append(escapeHtml(str));
        sb.append("<BR>");
        return sb.toString();
    }

    /**
     * Same as BRToken(str, 60).
     */
    public static String BRToken(String str)
    {
       StringBuffer sb = new StringBuffer();
       int i = 0, cnt = 0;
       i = str.length();
       while(i > 60)
       {
           cnt++;
           if(cnt == 1)
           {
               sb.append(escapeHtml(str.substring(0, 60))).append("<BR>");
           }else
           {
            sb.append("<BR>").append(escapeHtml(str.substring(0, 60))).append("<BR>");
           }
           str = str.substring(60);
           i -= 60;
       }
       sb.append(escapeHtml(str));
       sb.append("<BR>");
       return sb.toString();

    }


    // 바이트 단위 부분 문자열 (0xFF 초과 문자는 2바이트로 계산)
    public static String midB(String str, int start, int len) {
        int lenadd = 0;
        int newstart = -1;
        int newlen = -1;
        if ( str == null )
            return null;
        // Setting newstart here keeps the loop from choosing a later index when start is 0 or
        // negative.
        if ( start <= 1 )
            newstart = 0;
        if ( start > lenB(str) )
            return "";
        if ( len < 1 )
            return "";
        for ( int i = 0; i < str.length(); i++ ) {
            char c = str.charAt(i);
            if ( ++lenadd >= start && newstart < 0 )
                newstart = i;
            if ( !isSB(c) )
                lenadd++;
            if ( lenadd >= start + len ) {
                newlen = i;
                break;
            }
        }
        // If the byte limit is never reached, everything from newstart to the end is returned.
        return newlen == -1 ? str.substring(newstart) : str.substring(newstart, newlen);
    }

    public static int lenB(String str) {
        int lenadd = 0;
        if ( str != null ) {
            for ( int i = 0; i < str.length(); i++ ) {
                char c = str.charAt(i);
                lenadd += isSB(c) ? 1 : 2;
            }
        }
        return lenadd;
    }

    /**
     * Returns true for the empty string.
     */
    public static boolean isSB(String str) {
        for ( int i = 0; i < str.length(); i++ )
            if ( !isSB(str.charAt(i)) )
                return false;
        return true;
    }

    public static boolean isSB(char c) {
        boolean b = false;
        if ( c <= 255 )
            b = true;
        return b;
    }
    
    public static String toString(Object s) {
        return (s == null) ? "" : s.toString();
    }    
    
    /**
     * Builds a new formatter on each call, so, unlike getDatePath, it needs no lock.
     */
    public static String getSystemDate(String format) {
        DateFormat df = new SimpleDateFormat(format);
        return df.format(new Date());
    }    
    
    /**
     * Searches again after each deletion, so removals that form new matches are removed too:
     * removing "ab" from "aabb" gives "ab", then "". An empty rStr leaves the text unchanged.
     */
    public static String removeString(String str, String rStr) {
        if ( str == null ) return "";

        StringBuffer strBuff = new StringBuffer();
        int p = str.indexOf(rStr);

        strBuff.append(str);

        while ( p != -1 && rStr.length() > 0 ) {
            strBuff.delete( p, p + rStr.length() );
            str = strBuff.toString();
            p = str.indexOf(rStr);
        }
        return strBuff.toString();
    }    
    
    // 작은따옴표를 두 개로 바꿔 이스케이프
    public static String quot (String text) {
        String s = text;
        int pos = 0;

        do {
            int i;
            for (i=pos; i<s.length(); i++) {
                String st = s.substring(i, i+1);
                if (st.equals("\'")) {
                    s = s.substring(0, i) + "''" + s.substring(i+1);
                    break;
                }
            }
           
            // Skipping two places moves past both quotes just written, so they are not doubled
            // again. For "it's" the loop gives "it''s", and the next scan finds no quote.
            pos = i+2;
        } while (pos <= s.length());
        return s;
    }    
    
    public static String addQuot(String str) {
        // Null gives an empty string, not a pair of quotes.
        if ( str == null ) return "";
        return new StringBuffer("'").append(quot(str)).append("'").toString();
    }
}
