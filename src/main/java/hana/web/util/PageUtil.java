/*
 * Static helpers for paging lists. Integer functions find page groups and the previous or next
 * page or group, clamped to the valid range; builders return HTML strings for a pager bar or a
 * total-count footer. Each pager builder computes the total page count and the first page of the
 * current group. It emits a link for each page in that group, plus previous-group and next-group
 * links from getPreGroup and getNextGroup, all calling a client-side pageMove with a form and page
 * number. getHTML turns plain text lines into br-separated HTML.
 */
package hana.web.util;

import hana.fw.logger.Log;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * 페이지 처리에 필요한 유틸리티 모음
 * 
 */
public class PageUtil {
    /**
     * PER_PAGE_GROUP fixes the group size of ten used by getPageGroup and getNextPageByPG; the
     * overloads that take perpggroup do not read these fields.
     */
    private static int PER_PAGE       = 5;
    private static int PER_PAGE_GROUP = 10;

    /**
     * Integer division gives the 1-based group: pages 1 to 10 are group 1 and page 11 is group 2.
     */
    public static int getPageGroup(int curpg) {
        return ((curpg - 1) / PER_PAGE_GROUP) + 1;
    }

    /**
     * Gives the first page of a group, the inverse of getPageGroup: group 2 gives 11.
     */
    public static int getNextPageByPG(int pagegroup) {
        return ((pagegroup - 1) * PER_PAGE_GROUP) + 1;
    }

    /**
     * Goes one page back, never below 1, so page 1 stays 1.
     */
    public static int getPrevPage(int curpg) {
        int pagegroup = curpg - 1;
        if (pagegroup < 1)
            pagegroup = 1;
        return pagegroup;
    }

    /**
     * Jumps back ten pages regardless of group boundaries, raised to 1: page 14 gives 4 and page 3
     * gives 1.
     */
    public static int getPreGroup(int curpg) {
        int preGroup = curpg - 10;
        if (preGroup < 1)
            preGroup = 1;
        return preGroup;
    }

    public static int getPreGroup(int perpggroup, int curpg) {

        // This is the first page of the previous group: 5 per group at page 12 gives 6, and at
        // page 10 it gives 1. Pages of the first group fall below 1 and are raised to 1.
        int preGroup = (((curpg - 1) / perpggroup - 1) * perpggroup) + 1;
        if (preGroup < 1)
            preGroup = 1;
        return preGroup;
    }

    /**
     * Goes one page forward, held at totalpg, so the last page returns itself.
     */
    public static int getNextPage(int curpg, int totalpg) {
        int nextpg = curpg + 1;
        if (nextpg > totalpg)
            nextpg = totalpg;
        return nextpg;
    }

    /**
     * Jumps ahead ten pages, held at totalpg.
     */
    public static int getNextGroup(int curpg, int totalpg) {
        int nextGroup = curpg + 10;
        if (nextGroup > totalpg)
            nextGroup = totalpg;
        return nextGroup;
    }

    public static int getNextGroup(int perpggroup, int curpg, int totalpg) {
        // Gives the first page of the next group: groups of 5 at page 7 give ((6/5)+1)*5+1 = 11,
        // which is lowered to totalpg when it runs past the last page.
        int nextGroup = (((curpg - 1) / perpggroup + 1) * perpggroup) + 1;
        if (nextGroup > totalpg)
            nextGroup = totalpg;
        return nextGroup;
    }

    /**
     * Fills in 10 rows per page, groups of 5 and a colspan of 7.
     */
    public static String getPageAnchor(int curpg, int totalcnt) {
        return getPageAnchor(curpg, 10, totalcnt, 5, 7);
    }

    public static String getPageAnchor(int curpg, int perpg, int totalcnt) {
        return getPageAnchor(curpg, perpg, totalcnt, 5, 7);
    }

    public static String getPageAnchor(int curpg, int perpg, int totalcnt, int perpggroup) {
        return getPageAnchor(curpg, perpg, totalcnt, perpggroup, 7);
    }

    public static String getPageAnchor(int curpg, int perpg, int totalcnt, int perpggroup, int colspan) {
        StringBuffer sb = new StringBuffer();
        // Ceiling division from item count to pages: 23 items at 10 per page give (23+9)/10 = 3.
        int totalpg = (totalcnt + perpg - 1) / perpg;
        // First page of the group that holds curpg: groups of 5 at page 7 give 6.
        int start = ((curpg - 1) / perpggroup) * perpggroup + 1;
        // end is one past the last page of a full group, capped by the item count totalcnt; the
        // loop bound below then decides whether the last page is included.
        int end = (start + perpggroup > totalcnt) ? totalcnt : start + perpggroup;
        sb.append("<table width=\"100%\" border=\"0\"><tr>");

        // With no items the pager cell is left out and only the total-count cell is written.
        if (totalcnt > 0) {
            sb.append("<td class=\"log01\" width=\"80%\" >");
            sb.append("<a href=\"javascript:pageMove(document.form, 1);\"></a>");
            sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document.form, ");
            sb.append(getPreGroup(perpggroup, curpg)
                    + ");\"><img src='/cms/img/btn/btn_pre.gif' border=0 align='absmiddle' ");
            sb.append(" onMouseOut=\"src='/cms/img/btn/btn_pre.gif'\" onMouseOver=\"src='/cms/img/btn/btn_pre.gif'\"></a>");
            // When end has reached totalpg the bound becomes totalpg+1, so the last page is
            // listed; otherwise the bound is end, exclusive. With 10 per page and groups of 5, 23
            // items at page 2 list pages 1 to 3, and 200 items at page 7 list 6 to 10.
            for (int i = start; i < (end >= totalpg ? totalpg + 1 : end); i++) {
                // The current page is wrapped in a span with class log so the stylesheet can mark
                // it.
                if (i == curpg) {
                    sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document.form, " + i + ");\"><span class=\"log\">"
                            + i + "</span></font></a>&nbsp;&nbsp;");
                } else {
                    sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document.form, " + i + ");\">" + i
                            + "</a>&nbsp;&nbsp;");
                }
            }
            sb
                    .append("<a href=\"javascript:pageMove(document.form, "
                            + getNextGroup(perpggroup, curpg, totalpg) + ");\">");
            sb.append("<img src='/cms/img/btn/btn_next.gif' border=0 align='absmiddle'");
            sb.append(" onMouseOut=\"src='/cms/img/btn/btn_next.gif'\" onMouseOver=\"src='/cms/img/btn/btn_next.gif'\"></a>");
            sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document.form, " + totalpg + ");\"></a>");
            sb.append("</td>");
        }

        sb.append("<td class=\"btn\" align=\"right\" >");
        sb.append("<span class=\"btn\" align=\"right\" width=\"100\">(총 " + totalcnt + "</span> 건)");
        sb.append("</td>");
        sb.append("</tr></table>");
        return sb.toString();
    }

    /**
     * Uses the same paging arithmetic as the builder above, but pageMove receives
     * document.formName and the current page is shown in red bold. There is no totalcnt check, so
     * with zero items no page numbers are listed, and the next-group link targets page 0 after the
     * clamp to totalpg.
     */
    public static String getPageAnchor(int curpg, int perpg, int totalcnt, int perpggroup, String formName) {
        StringBuffer sb = new StringBuffer();
        int totalpg = (totalcnt + perpg - 1) / perpg;
        int start = ((curpg - 1) / perpggroup) * perpggroup + 1;
        int end = (start + perpggroup > totalcnt) ? totalcnt : start + perpggroup;

        // The output starts with tr rows, so it has to be placed inside an existing table.
        sb.append("<tr><td colspan='9'><img src='/img/main_bottom.gif' width='770'></td></tr>");
        sb.append("<tr align=center>");
        sb.append("<td align=center bgcolor='#DDDDDD' height='30' colspan='9'>");
        sb.append("<table border=0 width='770' cellpadding='0' cellspacing='0'><tr><td width='100'>&nbsp;</td>");
        sb.append("<td align='center'><a href=\"javascript:pageMove(document." + formName + ", 1);\"></a>");
        sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document." + formName + ", ");
        sb.append(getPreGroup(perpggroup, curpg) + ");\"><img src=/img/pre_icon.gif border=0 align='absmiddle'></a>");
        for (int i = start; i < (end >= totalpg ? totalpg + 1 : end); i++) {
            if (i == curpg) {
                sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document." + formName + "," + i
                        + ");\"><font color='red'><b>" + i + "</b></font></a>&nbsp;&nbsp;");
            } else {
                sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document." + formName + "," + i + ");\">" + i
                        + "</a>&nbsp;&nbsp;");
            }
        }
        sb.append("<a href=\"javascript:pageMove(document." + formName + ", "
                + getNextGroup(perpggroup, curpg, totalpg) + ");\"><img src=/img/next_icon.gif border=0 align='absmiddle'></a>");
        sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document." + formName
                + ", " + totalpg + ");\"></a></td><td align='right' width='100'> (총 <font color='blue'>" + totalcnt
                + "</font>건)&nbsp;");
        sb.append("</td></tr>");
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Returns an absolutely positioned DIV footer that shows the total count between two corner
     * images.
     */
    public static String getTail(int totalcnt, int colspan) {
        StringBuffer sb = new StringBuffer();
        sb
                .append("<DIV style='top : 467px; LEFT : 1px; position : absolute'>")
                .append("<table width=\"100%\">")
                .append("<tr>")
                .append("<td colspan=6 height=\"2\" bgcolor=\"#7084A6\"></td>")
                .append("</tr>")
                .append("<tr>")
                .append("<td colspan=6 height=\"2\" bgcolor=\"#FFFFFF\"></td>")
                .append("</tr>")
                .append("</table>")
                .append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">")
                .append("<tr height=\"27\">")
                .append(
                        "<td width=\"5\"><img src=\"/cms/imageSet/body/max_ro01.gif\" width=\"5\" height=\"27\"></td>")
                .append("<td bgcolor=\"#E8EAED\" align=\"right\">").append("(총 <a href=#>" + totalcnt + "</a> 건)&nbsp;")
                .append("</td>")
                .append("</td>")
                .append(
                        "<td width=\"5\"><img src=\"/cms/imageSet/body/max_ro02.gif\" width=\"5\" height=\"27\"></td>")
                .append("</tr>").append("</table>").append("</DIV>");
        return sb.toString();
    }

    /**
     * Variant whose table width and column spans come from width and colspan, with the total count
     * shown in blue.
     */
    public static String getTail(int totalcnt, int colspan, int width) {
        StringBuffer sb = new StringBuffer();
        sb
                .append("<DIV style='top : 467px; LEFT : 1px; position : absolute'>")
                .append("<table border='0' cellspacing='0' cellpadding='0' width='").append(width).append(
                        "' background='/img/main_bg.gif'>").append("<tr><td colspan='").append(colspan).append(
                        "' background='/img/main_bottom.gif' width='753'></td></tr>").append(
                        "<tr><td align='right' align=center  background='/img/main_02.gif' height='30' colspan='").append(
                        colspan).append("'>(총 <font color='blue'>").append(totalcnt).append("</font>건)&nbsp;").append(
                        "</td>").append("</tr>").append("<tr><td colspan='").append(colspan).append(
                        "' background='/img/main_bottom.gif' width='753'></td></tr>").append("</table>").append("</DIV>");
        return sb.toString();
    }

    public static String getHTML(String str) {

        // A null or empty string returns empty without building a reader.
        if (str == null || "".equals(str)) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        BufferedReader reader = new BufferedReader(new StringReader(str));
        try {
            String line = null;

            // readLine splits on \n, \r or \r\n and drops the terminator, and each line gets its
            // own br, so a\nb becomes a<br>b<br>, ending with a br.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("<br>");
            }

        } catch (Exception e) {
            // On an exception the error is logged and the lines converted so far are returned.
            Log.error(e.getMessage());
            return sb.toString();
        } catch (Throwable e) {
        }

        return sb.toString();
    }

    /**
     * document.form 을 대상으로 하는 페이지 네비게이션 HTML 을 생성한다.
     */
    public static String getPageAnchor2(int curpg, int perpg, int totalcnt, int perpggroup) {
        // Same as the formName builder, but fixed to document.form and a 640-pixel table.
        StringBuffer sb = new StringBuffer();
        int totalpg = (totalcnt + perpg - 1) / perpg;
        int start = ((curpg - 1) / perpggroup) * perpggroup + 1;
        int end = (start + perpggroup > totalcnt) ? totalcnt : start + perpggroup;
        sb.append("<tr align=center>");
        sb.append("<td align=center bgcolor='#DDDDDD' height='30' colspan='9'>");
        sb.append("<table border=0 width='640' cellpadding='0' cellspacing='0'><tr><td width='100'>&nbsp;</td>");
        sb.append("<td align='center'><a href=\"javascript:pageMove(document.form, 1);\"></a>");
        sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document.form, ");
        sb.append(getPreGroup(perpggroup, curpg) + ");\"><img src=/img/pre_icon.gif border=0 align='absmiddle'></a>");
        // Unlike the other builders, this bound uses a strict test. With 60 items, 10 per page and
        // groups of 5, page 1 gives end 6, equal to totalpg 6, so pages 1 to 5 are listed and page
        // 6 appears only with the next group.
        for (int i = start; i < (end > totalpg ? totalpg + 1 : end); i++) {
            if (i == curpg) {
                sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document.form, " + i + ");\"><font color='red'><b>"
                        + i + "</b></font></a>&nbsp;&nbsp;");
            } else {
                sb
                        .append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document.form, " + i + ");\">" + i
                                + "</a>&nbsp;&nbsp;");
            }
        }
        sb.append("<a href=\"javascript:pageMove(document.form, " + getNextGroup(perpggroup, curpg, totalpg)
                + ");\"><img src=/img/next_icon.gif border=0 align='absmiddle'></a>");
        sb.append("&nbsp;&nbsp;<a href=\"javascript:pageMove(document.form, " + totalpg
                + ");\"></a></td><td align='right' width='100'> (총 <font color='blue'>" + totalcnt
                + "</font>건)&nbsp;");
        sb.append("</td></tr>");
        sb.append("</table>");
        return sb.toString();
    }

    public static void main(String[] argv) {
        // Prints the group and previous page for pages 1 to 20, with a separator line after every
        // fifth page.
        for (int i = 1; i < 21; i++) {
            System.out.println("page=" + i + "; pageGroup=" + getPageGroup(i) + "; prevpage=" + getPrevPage(i));

            if (i % 5 == 0) {
                System.out.println("************************");
            }
        }
    }
}
