/*
 * Builds Oracle SQL text and its ordered list of bind parameters for a content-management schema.
 * The type string passed to query picks the statement, and the inputs come from a Hashtable of
 * string values. Each branch appends SQL fragments and adds values to one shared ArrayList in the
 * same order as the ? placeholders it writes, so the text and the list must always be changed
 * together. Column and sort names taken from the table are spliced into the text only after
 * sqlName checks them. The finished pair goes to the inherited two-argument query, and an
 * unrecognized type returns null.
 */
package hana.beans.repository;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Adds to Query only the static query(Hashtable, String) builder and its name check. The builder
 * ends by delegating to the two-argument query it inherits.
 */
public class ORACLEQuery extends Query
{
  /**
   * Checks a value that will be concatenated into SQL as an identifier or sort direction, and
   * returns it unchanged if it passes. Null also passes and is returned as null. A value such as
   * "C.NAME DESC" or "A, B" is accepted. Any quote, parenthesis, semicolon, dash or other
   * character outside the allowed set throws IllegalArgumentException before any SQL is built.
   */
  private static String sqlName(String value)
  {
    // The class accepts word characters, $, #, dots, commas and whitespace, with zero or more
    // repeats, so an empty string also matches.
    if ((value != null) && (!value.matches("[\\w$#.,\\s]*"))) {
      throw new IllegalArgumentException("Unexpected column or sort name");
    }
    return value;
  }

  /**
   * Maps a statement type plus request values to SQL and parameters. Every branch reads only the
   * keys it needs, fills sql and paramList, and then falls through to the shared delegation at the
   * end. Numeric keys such as CURPAGE and PERPAGE are parsed with Integer.parseInt, so a missing
   * or non-numeric value throws NumberFormatException. Several branches call equals on values
   * taken straight from data, so those keys must be present.
   */
  public static final Object query(Hashtable data, String type)
  {
    // Stays empty until a branch assigns it.
    String sql = "";
    // One list per call. Position in the list is the only thing tying a value to its ?, so the
    // order of add calls is part of the contract.
    ArrayList paramList = new ArrayList();
    // Counts keyword tokens consumed by the tokenizer loops in the NAME branch and in
    // NUMBER_OF_CONTENT_BY_NAMES. Only one branch runs per call, so it always starts at zero
    // there.
    int i = 0;

    String contentType = (String)data.get("CONTENT_TYPE");
    // A missing, empty or literal "null" CONTENT_TYPE falls back to "XML". Every branch that
    // filters on content type relies on this value being non-null.
    if ((contentType == null) || (contentType.equals("")) || (contentType.equals("null"))) contentType = "XML";
    if (type.equals("CONTENT_LIST")) {
      // A comma-separated value yields several types. For example, "XML,HTML" gives two entries,
      // which become two placeholders in an IN list below.
      String[] contentTypes = contentType.split(",");
      String categoryID = (String)data.get("CATEGORY_ID");
      String keyword = (String)data.get("KEYWORD");
      String condition = (String)data.get("CONDITION");
      int cpage = Integer.parseInt((String)data.get("CURPAGE"));
      int ppage = Integer.parseInt((String)data.get("PERPAGE"));
      int totalCount = Integer.parseInt((String)data.get("TOTAL_COUNT"));
      // No ORDER BY keyword is added here. The clause text spliced in after the WHERE conditions
      // comes entirely from SORTCOLUMN and SORTYPE, joined by one space, once each part passes
      // sqlName.
      String orderByClause = sqlName((String)data.get("SORTCOLUMN")) + " " + sqlName((String)data.get("SORTYPE"));
      // The category and the content types are added first because C.CATEGORY_ID=? and the
      // content-type placeholders are the first ones in every CONTENT_LIST statement.
      paramList.add(categoryID);
      for (int k = 0; k < contentTypes.length; k++) {
        paramList.add(contentTypes[k]);
      }
      // A PERPAGE of 0 makes this division throw ArithmeticException.
      int fullPages = totalCount / ppage;
      int remainder = totalCount % ppage;

      // clamp the requested page to the last page that has rows
      if ((totalCount < ppage) && (cpage != 1))
        cpage = 1;
      else if ((fullPages >= 1) && (remainder == 0) && (fullPages < cpage))
        cpage = fullPages;
      else if ((fullPages >= 1) && (remainder != 0) && (fullPages + 1 < cpage)) {
        // Worked example: TOTAL_COUNT 25, PERPAGE 10, CURPAGE 5 gives fullPages 2 and remainder 5,
        // so the page is clamped to 3. With TOTAL_COUNT 30 and CURPAGE 4, fullPages 3 and
        // remainder 0 clamp it to 3. With TOTAL_COUNT 5 and any CURPAGE other than 1, it becomes
        // 1.
        cpage = fullPages + 1;
      }
      // Exclusive lower row bound. Page 3 with 10 per page gives 20, so the outer filter NUM > 20
      // keeps rows 21 to 30.
      String cpageCount = String.valueOf((cpage - 1) * ppage);
      // Inclusive upper row bound. It is bound as a parameter for NUM <= ? and also inlined as
      // ROWNUM<= in the text.
      String npageCount = String.valueOf(cpage * ppage);

      // A missing KEYWORD or a missing CONDITION selects the unfiltered listing. Both must be
      // present for a keyword search.
      if ((keyword == null) || (condition == null))
      {
        // The innermost select orders the rows, the middle select numbers them with ROWNUM as NUM,
        // and the outer select keeps one page. The page is chosen by the two bound values added
        // last.
        sql = "SELECT * \nFROM  \n(SELECT ROWNUM NUM, A.*  \nFROM   \n(SELECT /*+ INDEX_DESC(C UPDATE_DATE_IDX) */ C.*,  \nC.VERSION VER,  \nL.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE,\tL.DATA_PATH , \nF_USER_NAME(L.USER_ID) LOCK_USER_NAME, substr(C.FILE_NAME,instr(C.FILE_NAME,\'.\',-1,1)) FILE_EX,  \nF_USER_NAME(C.CREATE_USER_ID) CREATE_USER,  \nF_USER_NAME(C.UPDATE_USER_ID) UPDATE_USER,  \nF_EXIST_ATTACH_FILE(C.CONTENT_ID) EXIST_ATTACH_FILE  \nFROM WCM_CONTENT C, WCM_LOCK L \nWHERE C.UPDATE_DATE >\' \' AND C.CATEGORY_ID=? ";

        // One content type is compared with =. Several types produce "IN ( ? , ? )" with exactly
        // one placeholder per array element, matching the values added at the top of the branch.
        if (contentTypes.length > 1) {
          sql = sql + " AND C.CONTENT_TYPE IN ( ";

          for (int k = 0; k < contentTypes.length; k++) {
            sql = sql + " ? ";
            if (k + 1 < contentTypes.length)
              sql = sql + " , ";
          }
          sql = sql + " ) ";
        } else {
          sql = sql + " AND C.CONTENT_TYPE = ? ";
        }
        // The two trailing placeholders are NUM <= ? and NUM > ?. That is why npageCount is added
        // before cpageCount at the end of the branch.
        sql = sql + " AND C.STATUS=\'A\' AND  \nC.CONTENT_ID=L.DATA_ID(+) AND L.DATA_TYPE(+)=\'CONTENT\'  \n" + orderByClause + " ) A )  \n" + "WHERE NUM <= ? AND NUM > ? AND ROWNUM<=" + npageCount + " \n";
      }
      else {
        // Uppercased once here. The NAME branch also wraps both sides in UPPER.
        keyword = keyword.toUpperCase();

        if (condition.equals("NAME")) {
          // Builds one subquery per comma-separated name prefix, joined with UNION, then wraps the
          // union in the same ordering, numbering and paging layers as the unfiltered listing.
          sql = " select * from (SELECT ROWNUM NUM,  A.* FROM  ( SELECT * FROM (  \n ";

          StringTokenizer tokenizer = new StringTokenizer(keyword, ",");
          while (tokenizer.hasMoreTokens()) {
            // The first token reuses the category and type values already added before the
            // pagination step. Each later token must repeat them because its UNION subquery has
            // its own placeholders. Trace for KEYWORD "AB,CD" with one type: category, type, AB,
            // category, type, CD, then the two page bounds.
            if (i != 0) {
              sql = sql + " union \n ";
              paramList.add(categoryID);
              for (int k = 0; k < contentTypes.length; k++) {
                paramList.add(contentTypes[k]);
              }
            }
            sql = sql + " SELECT C.*, L.DATA_PATH , C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, f_user_name(L.USER_ID) LOCK_USER_NAME, substr(C.FILE_NAME,instr(C.FILE_NAME,\'.\',-1,1)) FILE_EX, \n  f_user_name(C.create_user_id) create_user, f_user_name(C.update_user_id) update_user , L.CREATE_DATE LOCK_DATE,  \n  F_EXIST_ATTACH_FILE(C.CONTENT_ID) EXIST_ATTACH_FILE \n  FROM WCM_CONTENT C, WCM_LOCK L  \n  WHERE C.CATEGORY_ID=? ";

            if (contentTypes.length > 1) {
              sql = sql + " AND C.CONTENT_TYPE IN ( ";

              for (int k = 0; k < contentTypes.length; k++) {
                sql = sql + " ? ";
                if (k + 1 < contentTypes.length)
                  sql = sql + " , ";
              }
              sql = sql + " ) ";
            } else {
              sql = sql + " AND C.CONTENT_TYPE = ? ";
            }
            // The name filter is a prefix match. The token is bound and the trailing % is
            // concatenated in SQL.
            sql = sql + " AND C.STATUS=\'A\' AND  \n  upper(C.NAME) like upper(?) || \'%\' AND  \n  C.CONTENT_ID=L.DATA_ID(+) AND L.DATA_TYPE(+)=\'CONTENT\' \n ";

            i++;
            // The token is added after its subquery's category and type values, matching the
            // placeholder order of that subquery.
            paramList.add(tokenizer.nextToken().trim());
          }

          // Runs when the tokenizer produced nothing, as for an empty KEYWORD or one made only of
          // commas. It emits a single subquery bound to the whole uppercased keyword.
          if (i == 0) {
            sql = sql + " SELECT C.*, L.DATA_PATH , C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, f_user_name(L.USER_ID) LOCK_USER_NAME, substr(C.FILE_NAME,instr(C.FILE_NAME,\'.\',-1,1)) FILE_EX, \n  f_user_name(C.create_user_id) create_user, f_user_name(C.update_user_id) update_user , L.CREATE_DATE LOCK_DATE,  \n  F_EXIST_ATTACH_FILE(C.CONTENT_ID) EXIST_ATTACH_FILE \n  FROM WCM_CONTENT C, WCM_LOCK L \n  WHERE C.CATEGORY_ID=? ";

            if (contentTypes.length > 1) {
              sql = sql + " AND C.CONTENT_TYPE IN ( ";

              for (int k = 0; k < contentTypes.length; k++) {
                sql = sql + " ? ";
                if (k + 1 < contentTypes.length)
                  sql = sql + " , ";
              }
              sql = sql + " ) ";
            } else {
              sql = sql + " AND C.CONTENT_TYPE = ? ";
            }
            sql = sql + " AND C.STATUS=\'A\' AND  \n  UPPER(C.NAME) LIKE UPPER(?) || \'%\' AND  \n  C.CONTENT_ID=L.DATA_ID(+) AND L.DATA_TYPE(+)=\'CONTENT\' \n ";

            paramList.add(keyword);
          }

          // The union is aliased U so the caller-supplied order clause applies to the combined
          // rows before numbering.
          sql = sql + " ) U " + orderByClause + " ) A ) " + "WHERE NUM <= ? AND NUM > ?  AND ROWNUM<=" + npageCount + " \n";
        }
        else if (condition.equals("DESCRIPTION")) {
          // Same layered paging shape as the unfiltered listing, with a contains-match on the
          // description.
          sql = "SELECT * \nFROM  \n(SELECT ROWNUM NUM, A.*  \nFROM   \n(SELECT C.*,  \nC.VERSION VER,  \nL.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE,\t L.DATA_PATH , \nF_USER_NAME(L.USER_ID) LOCK_USER_NAME, substr(C.FILE_NAME,instr(C.FILE_NAME,\'.\',-1,1)) FILE_EX, \nF_USER_NAME(C.CREATE_USER_ID) CREATE_USER,  \nF_USER_NAME(C.UPDATE_USER_ID) UPDATE_USER,  \nF_EXIST_ATTACH_FILE(C.CONTENT_ID) EXIST_ATTACH_FILE  \nFROM WCM_CONTENT C, WCM_LOCK L \nWHERE C.UPDATE_DATE >\' \' AND C.CATEGORY_ID=? ";

          if (contentTypes.length > 1) {
            sql = sql + " AND C.CONTENT_TYPE IN ( ";

            for (int k = 0; k < contentTypes.length; k++) {
              sql = sql + " ? ";
              if (k + 1 < contentTypes.length)
                sql = sql + " , ";
            }
            sql = sql + " ) ";
          } else {
            sql = sql + " AND C.CONTENT_TYPE = ? ";
          }
          sql = sql + " AND C.STATUS=\'A\' AND  \nUPPER(C.DESCRIPTION) like UPPER(?) AND  \nC.CONTENT_ID=L.DATA_ID(+) AND L.DATA_TYPE(+)=\'CONTENT\'  \n" + orderByClause + " ) A )  \n" + "WHERE NUM <= ? AND NUM > ?   AND ROWNUM<=" + npageCount + " \n";

          // The description match is a contains-match. The keyword is bound with % on both sides,
          // after the category and type values and before the page bounds.
          paramList.add("%" + keyword + "%");
        } else if (condition.equals("UPDATE_USER")) {
          sql = "SELECT * \nFROM  \n(SELECT ROWNUM NUM, A.*  \nFROM   \n(SELECT C.*,  \nC.VERSION VER,  \nL.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE,\tL.DATA_PATH , \nF_USER_NAME(L.USER_ID) LOCK_USER_NAME, substr(C.FILE_NAME,instr(C.FILE_NAME,\'.\',-1,1)) FILE_EX, \nF_USER_NAME(C.CREATE_USER_ID) CREATE_USER,  \nF_USER_NAME(C.UPDATE_USER_ID) UPDATE_USER,  \nF_EXIST_ATTACH_FILE(C.CONTENT_ID) EXIST_ATTACH_FILE  \nFROM WCM_CONTENT C, WCM_LOCK L  \nWHERE C.UPDATE_DATE >\' \' AND C.CATEGORY_ID=? ";

          if (contentTypes.length > 1) {
            sql = sql + " AND C.CONTENT_TYPE IN ( ";

            for (int k = 0; k < contentTypes.length; k++) {
              sql = sql + " ? ";
              if (k + 1 < contentTypes.length)
                sql = sql + " , ";
            }
            sql = sql + " ) ";
          } else {
            sql = sql + " AND C.CONTENT_TYPE = ? ";
          }
          // Filters on the user name returned by F_USER_NAME for the update user, compared
          // case-insensitively.
          sql = sql + " AND C.STATUS=\'A\' AND  \nUPPER(F_USER_NAME(C.UPDATE_USER_ID)) LIKE UPPER(?) AND  \nC.CONTENT_ID=L.DATA_ID(+) AND L.DATA_TYPE(+)=\'CONTENT\'   \n" + orderByClause + " ) A )  \n" + "WHERE NUM <= ? AND NUM > ?  AND ROWNUM<=" + npageCount + " \n";

          paramList.add("%" + keyword + "%");
        }
      }

      // Always added last, in the order NUM <= ? then NUM > ?, which every CONTENT_LIST statement
      // ends with.
      paramList.add(npageCount);
      paramList.add(cpageCount);
    } else if (type.equals("SEARCH_CONTENT_LIST")) {
      // Uses remove rather than get, so SEARCH_TYPE is taken out of the caller's table. It must be
      // present, because equals is called on it below.
      String searchType = (String)data.remove("SEARCH_TYPE");

      // All tables are joined in the FROM list. The lock table is outer-joined through (+), while
      // attach file and version are inner-joined, so only content with a matching attach-file row
      // and version row is returned.
      String fromCondition = "FROM WCM_USER U, WCM_CATEGORY CA, WCM_SITE S, WCM_CONTENT C, WCM_LOCK L, WCM_ATTACH_FILE AF, WCM_VERSION V  ";

      // Each optional filter below appends a clause here and adds its values to paramList in the
      // same order. Any access-control placeholder therefore comes after all of them.
      String searchCondition = "WHERE C.STATUS=\'A\' AND CA.STATUS=\'A\' AND S.STATUS=\'A\'  AND C.UPDATE_USER_ID=U.USER_ID  AND C.CATEGORY_ID=CA.CATEGORY_ID  AND CA.SITE_ID=S.SITE_ID  AND L.DATA_ID(+) = C.CONTENT_ID AND L.DATA_TYPE(+) = \'CONTENT\'  AND C.CONTENT_ID = AF.DATA_ID  AND C.VERSION = AF.VERSION  AND V.VERSION = C.VERSION AND V.DATA_ID = C.CONTENT_ID AND V.DATA_TYPE = \'CONTENT\' ";

      String keyword = (String)data.get("KEYWORD");
      if (keyword != null) {
        searchCondition = searchCondition + " AND C.NAME LIKE ? ";
        paramList.add("%" + keyword + "%");
      }
      String attach_file = (String)data.get("ATTACH_FILE");
      if (attach_file != null) {
        // split drops trailing empty strings, so "," gives an empty array. The length check below
        // then adds no empty "AND ( )" group.
        String[] arrFile = attach_file.split(",");
        if (arrFile.length > 0) {
          searchCondition = searchCondition + " AND ( ";
          // Each file name becomes an OR'd contains-match inside one parenthesized group. For
          // example, "a.doc, b" gives two LIKE placeholders bound to "%a.doc%" and "%b%" after
          // trimming.
          for (int k = 0; arrFile.length > k; k++) {
            searchCondition = searchCondition + " AF.FILE_NAME LIKE ?";
            if (arrFile.length > k + 1) {
              searchCondition = searchCondition + " OR ";
            }
            paramList.add("%" + arrFile[k].trim() + "%");
          }

          searchCondition = searchCondition + " )";
        }
      }
      String contentState = (String)data.get("CONTENT_STATE");
      if (contentState != null) {
        searchCondition = searchCondition + " AND C.CONTENT_STATE=? ";
        paramList.add(contentState);
      }

      String periodType = (String)data.get("PERIOD_TYPE");
      // The date suffixes are appended before the null check, but these values are added only when
      // both dates are present.
      String startDate = (String)data.get("START_DATE") + "-00-00";
      String endDate = (String)data.get("END_DATE") + "-23-59";
      if ((periodType != null) && (data.get("START_DATE") != null) && (data.get("END_DATE") != null)) {
        // PERIOD_TYPE "2" filters the update date and "3" filters the expire date. Any other
        // non-null value filters the create date, using the same start and end values.
        if (periodType.equals("2"))
          searchCondition = searchCondition + " AND C.UPDATE_DATE>=? AND C.UPDATE_DATE<=? ";
        else if (periodType.equals("3")) {
          searchCondition = searchCondition + " AND C.EXPIRE_DATE>=? AND C.EXPIRE_DATE<=? ";
        }
        else {
          searchCondition = searchCondition + " AND C.CREATE_DATE>=? AND C.CREATE_DATE<=? ";
        }
        paramList.add(startDate);
        paramList.add(endDate);
      }
      String updateUserName = (String)data.get("UPDATE_USER_NAME");
      if (updateUserName != null) {
        searchCondition = searchCondition + " AND U.NAME LIKE ? ";
        paramList.add("%" + updateUserName + "%");
      }
      String siteID = (String)data.get("SITE_ID");
      if (siteID != null) {
        searchCondition = searchCondition + " AND S.SITE_ID=? ";
        paramList.add(siteID);
      }

      // The content-type filter is always appended and bound, after every optional filter.
      searchCondition = searchCondition + "AND CONTENT_TYPE = ? ";
      paramList.add(contentType);

      String userType = (String)data.get("USER_TYPE");
      String userID = (String)data.get("USER_ID");

      if (searchType.equals("COUNT")) {
        // Unless USER_TYPE is SUPER_AUTHOR or ADMIN, results are limited by a join to categories
        // where the user's groups have WRITE access. That join adds one more placeholder, bound to
        // USER_ID, after every search filter.
        if ((userType == null) || ((!userType.equals("SUPER_AUTHOR")) && (!userType.equals("ADMIN"))))
        {
          sql = " SELECT COUNT(*) CNT FROM  (  SELECT /*+  INDEX_DESC(C WCM_CONTENT_PK) */   C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME , L.DATA_ID LOCK_ID " + fromCondition + searchCondition + "  AND  C.UPDATE_DATE > '0' " + " ) A , " + " ( " + "  SELECT DATA_ID FROM WCM_ACCESS_CONTROL A, WCM_GROUP_USER GU " + "  \t\t \t\t WHERE A.DATA_TYPE='CATEGORY' AND A.ACCESS_TYPE='WRITE' AND A.GROUP_ID=GU.GROUP_ID " + "  \t\t\t\t \t   AND GU.USER_ID= ? ) B " + " WHERE A.CATEGORY_ID = B.DATA_ID ";
          paramList.add(userID);
        }
        else
        {
          // The privileged count wraps the search in a plain COUNT with no access-control join.
          sql = "SELECT COUNT(*) CNT FROM (SELECT C.CONTENT_ID " + 
            fromCondition + searchCondition + " ) TMP";
        }

      }
      else
      {
        int cpage = Integer.parseInt((String)data.get("CURPAGE"));
        int ppage = Integer.parseInt((String)data.get("PERPAGE"));
        // These paging bounds are not clamped and are inlined as integers rather than bound. Page
        // 3 with 10 per page keeps rows 21 to 30.
        String cpageCount = String.valueOf((cpage - 1) * ppage);
        String npageCount = String.valueOf(cpage * ppage);

        if ((userType == null) || ((!userType.equals("SUPER_AUTHOR")) && (!userType.equals("ADMIN"))))
        {
          // The access-filtered rows are ordered by update date, newest first, then numbered and
          // cut to the page.
          sql = "SELECT * FROM (\tSELECT ROWNUM NUM, U.* FROM (SELECT  A.* FROM (  SELECT  C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME , L.DATA_ID LOCK_ID " + fromCondition + searchCondition + "  AND  C.UPDATE_DATE > '0' " + ") A , " + "( " + "  SELECT DATA_ID FROM WCM_ACCESS_CONTROL A, WCM_GROUP_USER GU " + "  \t\t \t\t WHERE A.DATA_TYPE='CATEGORY' AND A.ACCESS_TYPE='WRITE' AND A.GROUP_ID=GU.GROUP_ID " + "  \t\t\t\t \t   AND GU.USER_ID= ? ) B " + " WHERE A.CATEGORY_ID = B.DATA_ID ORDER BY A.UPDATE_DATE DESC " + " )U) WHERE NUM<=" + npageCount + " AND NUM>" + cpageCount;
          paramList.add(userID);
        }
        else
        {
          // Privileged users get the same ordering and paging without the access join, so no
          // USER_ID value is added.
          sql = "SELECT * FROM ( SELECT ROWNUM NUM, A.* FROM (SELECT  C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME , L.DATA_ID LOCK_ID " + fromCondition + searchCondition + "  AND  C.UPDATE_DATE > '0' ORDER BY C.UPDATE_DATE DESC " + ")A)" + "WHERE NUM<=" + npageCount + " AND NUM>" + cpageCount;
        }
      }

    }
    else if (type.equals("SEARCH_REPORT_CONTENT_LIST"))
    {
      // Unlike SEARCH_CONTENT_LIST, this uses get, so SEARCH_TYPE stays in the caller's table.
      String searchType = (String)data.get("SEARCH_TYPE");

      String fromCondition = "FROM WCM_USER U, WCM_CATEGORY CA,  WCM_SITE S, WCM_VERSION V, WCM_CONTENT C ";

      String searchCondition = " WHERE C.STATUS=\'A\'  AND CA.STATUS=\'A\'  AND S.STATUS=\'A\' AND V.UPDATE_USER_ID=U.USER_ID  AND C.CATEGORY_ID=CA.CATEGORY_ID AND V.DATA_ID = C.CONTENT_ID  AND CA.SITE_ID=S.SITE_ID ";

      String periodType = (String)data.get("PERIOD_TYPE");
      String startDate = (String)data.get("START_DATE");
      String endDate = (String)data.get("END_DATE");
      // The date filter needs a non-empty START_DATE and a non-null END_DATE. The period-type
      // mapping is the same as in the search branch.
      if ((periodType != null) && (startDate != null) && (!startDate.equals("")) && (endDate != null))
      {
        if (periodType.equals("2"))
          searchCondition = searchCondition + " AND C.UPDATE_DATE>=? AND C.UPDATE_DATE<=? ";
        else if (periodType.equals("3")) {
          searchCondition = searchCondition + " AND C.EXPIRE_DATE>=? AND C.EXPIRE_DATE<=? ";
        }
        else {
          searchCondition = searchCondition + " AND C.CREATE_DATE>=? AND C.CREATE_DATE<=? ";
        }

        paramList.add(startDate + "-00-00");
        paramList.add(endDate + "-23-59");
      }
      String siteID = (String)data.get("SITE_ID");
      if (siteID != null) {
        searchCondition = searchCondition + " AND S.SITE_ID=? ";
        paramList.add(siteID);
      }

      // The content type is always the last value for these statements, since neither the count
      // nor the list adds placeholders after it.
      searchCondition = searchCondition + "AND CONTENT_TYPE = ? ";
      paramList.add(contentType);

      if (searchType.equals("COUNT")) {
        sql = "SELECT COUNT(*) CNT FROM (SELECT V.DATA_ID " + fromCondition + searchCondition + ") TMP";
      }
      else
      {
        String ppage = (String)data.get("PERPAGE");
        // When PERPAGE is missing or empty, the unpaged variant is used and CURPAGE is never read.
        if ((ppage != null) && (ppage.length() != 0)) {
          int cpage = Integer.parseInt((String)data.get("CURPAGE"));
          int ppageInt = Integer.parseInt(ppage);
          String cpageCount = String.valueOf((cpage - 1) * ppageInt);
          String npageCount = String.valueOf(cpage * ppageInt);

          // ROWNUM is assigned in the same select that joins the rows, with no ORDER BY. The outer
          // filter keeps rows numbered cpageCount+1 through npageCount.
          sql = "SELECT * FROM (SELECT /*+   INDEX_DESC(C WCM_CONTENT_PK) */ ROWNUM NUM,  V.DATA_ID, V.VERSION, C.NAME CONTENT_NAME, C.DESCRIPTION,  U.NAME USER_NAME, V.CREATE_DATE UPDATE_DATE, V.COMMENTS,  S.NAME SNAME, CA.FULL_PATH CA_FULL_PATH " + fromCondition + searchCondition + " )" + "WHERE NUM<=" + npageCount + " AND NUM >" + cpageCount;
        }
        else
        {
          sql = "SELECT /*+   INDEX_DESC(C WCM_CONTENT_PK) */  V.DATA_ID, V.VERSION, C.NAME CONTENT_NAME, C.DESCRIPTION, U.NAME USER_NAME, V.CREATE_DATE UPDATE_DATE, V.COMMENTS " + fromCondition + searchCondition;
        }

      }

    }
    else if (type.equals("SELECT_TASK_COUNT"))
    {
      // Starts from an empty list. The three values below match T.OPERATOR_ID, STD.OPERATOR_ID and
      // the appended content-type filter, in that order.
      paramList.clear();
      String userID = (String)data.get("USER_ID");
      // Counts to-do rows for the operator, excluding content that belongs to an active content
      // set with a REVIEW set-to-do for the same operator.
      sql = "SELECT count(*) CNT  FROM WCM_TODO_LIST T, WCM_CONTENT C WHERE T.CONTENT_ID = C.CONTENT_ID AND T.OPERATOR_ID = ? AND " + "T.CONTENT_ID  NOT IN " + "(SELECT DISTINCT CSM.MEMBER_CONTENT_ID CONTENT_ID " + "FROM WCM_SET_TODO_LIST STD, WCM_CONTENT_SET CS, WCM_CONTENT_SET_MEMBER CSM " + "WHERE STD.TODO_TYPE=\'REVIEW\' AND STD.OPERATOR_ID=? AND STD.CONTENT_SET_ID=CS.CONTENT_SET_ID AND CS.STATUS=\'A\' AND CS.CONTENT_SET_ID=CSM.CONTENT_SET_ID)";

      sql = sql + "AND CONTENT_TYPE = ? ";
      paramList.add(userID);
      paramList.add(userID);
      paramList.add(contentType);
    }
    else if (type.equals("SELECT_TASK_LIST_ORDER_BY")) {
      String userID = (String)data.get("USER_ID");
      String curPage = (String)data.get("CURPAGE");
      String perPage = (String)data.get("PERPAGE");
      String sortType = (String)data.get("SORTYPE");
      String sortColumn = (String)data.get("SORT_COLUMN");

      if ((sortColumn.equals("TODO_TYPE")) || (sortColumn.equals("CREATE_DATE")))
        sortColumn = "TC." + sortColumn;
      else if (sortColumn.equals("SITE_NAME")) {
        sortColumn = "TC.SITE_NAME";
      }
      sortColumn = sqlName(sortColumn);
      sortType = sqlName(sortType);
      // Bounds here are both inclusive. CURPAGE 2 with PERPAGE 10 gives 11 and 20, used as NUM>=11
      // AND NUM<=20.
      String beginNumber = "" + ((Integer.parseInt(curPage) - 1) * Integer.parseInt(perPage) + 1);
      String endNumber = "" + Integer.parseInt(curPage) * Integer.parseInt(perPage);

      sql = "SELECT * FROM (SELECT ROWNUM NUM , TC.* FROM (SELECT TC.* FROM (SELECT T.*, C.NAME CONTENT_NAME, C.CONTENT_TYPE, C.IS_PREVIEW, C.ENTRY_TEMPLATE_ID, C.VERSION, S.NAME SITE_NAME, CA.FULL_PATH FROM WCM_TODO_LIST T, WCM_CONTENT C, WCM_CATEGORY CA, WCM_SITE S WHERE T.CONTENT_ID = C.CONTENT_ID AND T.OPERATOR_ID = ? AND C.CATEGORY_ID = CA.CATEGORY_ID " + "AND CONTENT_TYPE = ? " + "AND CA.SITE_ID = S.SITE_ID) TC " + "WHERE TC.CONTENT_ID NOT IN " + "(SELECT DISTINCT CSM.MEMBER_CONTENT_ID CONTENT_ID " + "FROM WCM_SET_TODO_LIST STD, WCM_CONTENT_SET CS, WCM_CONTENT_SET_MEMBER CSM " + "WHERE STD.OPERATOR_ID=? AND STD.CONTENT_SET_ID=CS.CONTENT_SET_ID " + "AND CS.STATUS=\'A\' AND CS.CONTENT_SET_ID=CSM.CONTENT_SET_ID ) " + "ORDER BY " + sortColumn + " " + sortType + " ) TC ) " + "WHERE NUM>=" + beginNumber + " AND NUM<=" + endNumber;

      // The values are added after the SQL is built. Their order follows the placeholders
      // T.OPERATOR_ID, CONTENT_TYPE, then STD.OPERATOR_ID.
      paramList.clear();
      paramList.add(userID);
      paramList.add(contentType);
      paramList.add(userID);
    }
    else if (type.equals("SELECT_WIP_CONTENT_LIST_ORDER_BY")) {
      String userID = (String)data.get("USER_ID");
      String contentState = (String)data.get("CONTENT_STATE");
      String sortType = (String)data.get("SORT_TYPE");
      String sortColumn = (String)data.get("SORT_COLUMN");
      String curPage = (String)data.get("CURPAGE");
      String perPage = (String)data.get("PERPAGE");

      String orderBy = "";
      String siteID = (String)data.get("SITE_ID");
      String contentName = (String)data.get("CONTENT_NAME");

      String siteQuery = "";
      // A SITE_ID of "ALL", or none, adds a fixed LIKE that binds nothing. Only a specific site
      // adds a placeholder, and the same condition decides whether siteID is added later.
      if ((siteID != null) && (!siteID.equals("ALL")))
        siteQuery = "AND SI.SITE_ID=? ";
      else
        siteQuery = "AND SI.SITE_ID LIKE \'%%\'";
      // A missing name or "ALL" becomes an empty string, so the bound pattern becomes "%%".
      if ((contentName == null) || (contentName.equals("ALL"))) {
        contentName = "";
      }
      if (sortColumn != null)
      {
        // The sort direction defaults to ASC. Three UI column names map to qualified columns, and
        // every other name is used as given once sqlName accepts it.
        if (sortType == null) {
          sortType = "ASC";
        }
        if (sortColumn.equals("SITE_NAME"))
          sortColumn = "SI.NAME";
        else if (sortColumn.equals("UPDATE_DATE"))
          sortColumn = "C.UPDATE_DATE";
        else if (sortColumn.equals("ENTRY_NAME")) {
          sortColumn = "WET.NAME";
        }
        orderBy = "ORDER BY " + sqlName(sortColumn) + " " + sqlName(sortType);
      }

      // Inclusive bounds, computed the same way as in SELECT_TASK_LIST_ORDER_BY.
      String beginNumber = "" + ((Integer.parseInt(curPage) - 1) * Integer.parseInt(perPage) + 1);

      String endNumber = "" + Integer.parseInt(curPage) * Integer.parseInt(perPage);

      // Four scalar subqueries read lock user, lock date, lock user name and lock type for content
      // locked by this user. Each has its own L.USER_ID=? placeholder, followed by content state,
      // update user, optional site and the name pattern.
      sql = " SELECT * from \n ( \n SELECT  \n  ROWNUM NUM, A.*  ,F_isRealServer(A.site_id) isReal  \n  FROM ( \n  \tSELECT     \n  \tROWNUM NUM2, C.NAME, C.UPDATE_DATE, C.CONTENT_ID, C.VERSION, C.IS_PREVIEW, C.CONTENT_TYPE, C.CATEGORY_ID, C.ENTRY_TEMPLATE_ID, CA.FULL_PATH, SI.NAME SNAME, WET.NAME TNAME, SI.site_id ,  \n  \t(SELECT L.USER_ID  \n  \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE=\'CONTENT\' OR L.DATA_TYPE=\'CONTENT_SET\')  \n  \tAND L.USER_ID=? AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID) LOCK_USER_ID,  \n " + " \t(SELECT L.CREATE_DATE  \n " + " \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE=\'CONTENT\' OR L.DATA_TYPE=\'CONTENT_SET\')  \n " + " \tAND L.USER_ID=? AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_CREATE_DATE,  \n " + " \t(SELECT U.NAME  \n " + " \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE=\'CONTENT\' OR L.DATA_TYPE=\'CONTENT_SET\')  \n " + " \tAND L.USER_ID=? AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_USER_NAME,  \n " + " \t(SELECT L.DATA_TYPE   \n " + " \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE=\'CONTENT\' OR L.DATA_TYPE=\'CONTENT_SET\')  \n " + " \tAND L.USER_ID=? AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_TYPE  \n " + " \tFROM  \n " + " \tWCM_CONTENT C, WCM_CATEGORY CA, WCM_SITE SI, WCM_ENTRY_TEMPLATE WET  \n " + " \tWHERE C.CONTENT_STATE=? AND C.UPDATE_USER_ID=? AND C.STATUS=\'A\'  \n " + " \tAND C.ENTRY_TEMPLATE_ID=WET.ENTRY_TEMPLATE_ID(+)  \n " + " \tAND C.CATEGORY_ID = CA.CATEGORY_ID AND SI.SITE_ID=CA.SITE_ID  \n " + " \tAND CA.STATUS=\'A\'" + siteQuery + "AND C.NAME LIKE ?  " + orderBy + " ) A )\n " + " WHERE NUM>=" + beginNumber + " AND NUM<= " + endNumber;

      paramList.clear();
      // Four copies of the user ID are needed for the four lock subqueries. The fifth value is the
      // content state, and the sixth is the user ID again for C.UPDATE_USER_ID.
      paramList.add(userID);
      paramList.add(userID);
      paramList.add(userID);
      paramList.add(userID);
      paramList.add(contentState);
      paramList.add(userID);
      if ((siteID != null) && (!siteID.equals("ALL")))
        paramList.add(siteID);
      paramList.add("%" + contentName + "%");

    }
    else if (type.equals("SELECT_MY_TODO_TYPE_LIST_ORDER_BY")) {
      String userID = (String)data.get("USER_ID");
      String todoType = (String)data.get("TODO_TYPE");
      String sortType = (String)data.get("SORT_TYPE");
      String sortColumn = (String)data.get("SORT_COLUMN");
      String operatorID = (String)data.get("OPERATOR_ID");
      String curPage = (String)data.get("CURPAGE");
      String perPage = (String)data.get("PERPAGE");
      String processType = (String)data.get("PROCESS_TYPE");

      String whereCondition = null;
      String whereID = null;
      String orderBy = "";
      String todoID = "";
      if (operatorID != null) {
        whereCondition = "OPERATOR_ID=?";
        whereID = operatorID;
        todoID = "TL.TODO_LIST_ID , ";
      } else if (userID != null) {
        whereCondition = "USER_ID=?";
        whereID = userID;
      }
      String beginNumber = "" + ((Integer.parseInt(curPage) - 1) * Integer.parseInt(perPage) + 1);
      String endNumber = "" + Integer.parseInt(curPage) * Integer.parseInt(perPage);
      if (sortColumn != null) {
        if (sortType == null) {
          sortType = "ASC";
        }
        if (sortColumn.equals("CREATE_DATE"))
          sortColumn = "TL." + sortColumn;
        else if (sortColumn.equals("SITE_NAME"))
          sortColumn = "S.NAME";
        // The sort direction defaults to ASC. CREATE_DATE is qualified with TL. and SITE_NAME maps
        // to S.NAME.
        orderBy = "ORDER BY " + sqlName(sortColumn) + " " + sqlName(sortType);
      }

      String suhyupData = "";
      // When the static Request.PROJECT_NAME equals the literal checked here, C.PROCESS_GROUP_ID
      // is added to the select list.
      if ((Request.PROJECT_NAME != null) && (Request.PROJECT_NAME.equals("suhyup")))
      {
        suhyupData = ", C.PROCESS_GROUP_ID ";
      }

      // whereCondition appears twice, once on the to-do list and once on the set-to-do subquery.
      // Each occurrence carries its own placeholder.
      sql = "SELECT * FROM ( \tSELECT ROWNUM NUM, C.* FROM (SELECT  distinct TL.PROCESS_INSTANCE_ID, TL.USER_ID, TL.CREATE_DATE, " + todoID + "TL.ACTIVITY_ID, C.CONTENT_ID, C.NAME, C.CATEGORY_ID, C.ENTRY_TEMPLATE_ID, " + "C.VERSION, C.CONTENT_TYPE, CA.FULL_PATH, S.NAME SITE_NAME " + suhyupData + "FROM WCM_TODO_LIST tl, WCM_CONTENT C, WCM_CATEGORY CA, WCM_SITE S ,WCM_PROCESS_INSTANCE PI " + "WHERE TL." + whereCondition + " AND TL.TODO_TYPE=? AND TL.CONTENT_ID=C.CONTENT_ID AND C.CATEGORY_ID=CA.CATEGORY_ID " + "AND CA.SITE_ID=S.SITE_ID " + "AND PI.PROCESS_TYPE LIKE ? AND PI.PROCESS_INSTANCE_ID=tl.PROCESS_INSTANCE_ID " + "AND TL.CONTENT_ID NOT IN (SELECT DISTINCT CSM.MEMBER_CONTENT_ID CONTENT_ID " + "FROM WCM_SET_TODO_LIST STD, WCM_CONTENT_SET CS, WCM_CONTENT_SET_MEMBER CSM " + "WHERE STD.TODO_TYPE=? AND STD." + whereCondition + " AND STD.CONTENT_SET_ID=CS.CONTENT_SET_ID " + "AND CS.STATUS=\'A\' AND CS.CONTENT_SET_ID=CSM.CONTENT_SET_ID) " + orderBy + ") C) WHERE NUM>=" + beginNumber + " AND NUM<=" + endNumber;
      // Prints every built statement to standard output.
      System.out.println("sql=" + sql);

      paramList.clear();
      // The identifier is added at both ends to match the two whereCondition occurrences. In
      // between come the to-do type, the process-type pattern and the to-do type again for the
      // subquery.
      if (whereID != null)
        paramList.add(whereID);
      paramList.add(todoType);
      paramList.add(processType);
      paramList.add(todoType);
      if (whereID != null)
        paramList.add(whereID);

    }
    else if (type.equals("NUMBER_OF_CONTENT_BY_NAMES")) {
      String categoryID = (String)data.get("CATEGORY_ID");
      String keyword = (String)data.get("KEYWORD");
      paramList.add(categoryID);

      // The name comparison here applies upper only to C.NAME, not to the bound value. Uppercasing
      // the keyword is what makes the prefix match case-insensitive.
      keyword = keyword.toUpperCase();

      // Counts the rows of a UNION of one subquery per name prefix. UNION removes duplicate rows,
      // so content that matches several prefixes produces one identical row and is counted once.
      // KEYWORD must be present, because toUpperCase is called on it above.
      sql = " select count(*) cnt  from (  \n ";

      StringTokenizer tokenizer = new StringTokenizer(keyword, ",");
      while (tokenizer.hasMoreTokens()) {
        // As in the NAME branch, the first token reuses the category added before the loop, and
        // later tokens repeat it. Each subquery binds category, content type and token, in that
        // order.
        if (i != 0) {
          sql = sql + " union \n ";
          paramList.add(categoryID);
        }
        sql = sql + " SELECT C.*, V.VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, f_user_name(L.USER_ID) LOCK_USER_NAME,  \n  f_user_name(C.create_user_id) create_user, f_user_name(C.update_user_id) update_user , L.CREATE_DATE LOCK_DATE  \n  FROM WCM_CONTENT C, WCM_LOCK L,(SELECT DATA_ID,MAX(VERSION) VER FROM WCM_VERSION  \n  WHERE CONTENT_STATE=\'ACTIVE\' GROUP BY DATA_ID) V  \n  WHERE C.CATEGORY_ID=? AND C.STATUS=\'A\' AND  \n  C.CONTENT_TYPE = ? AND  upper(C.NAME) like ? || \'%\' AND  \n  C.CONTENT_ID=L.DATA_ID(+) AND L.DATA_TYPE(+)=\'CONTENT\' AND V.DATA_ID(+)=C.CONTENT_ID     \n ";

        i++;
        paramList.add(contentType);
        paramList.add(tokenizer.nextToken().trim());
      }

      // With no tokens, one subquery is bound to the whole uppercased keyword.
      if (i == 0) {
        sql = sql + " SELECT C.*, V.VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, f_user_name(L.USER_ID) LOCK_USER_NAME,  \n  f_user_name(C.create_user_id) create_user, f_user_name(C.update_user_id) update_user , L.CREATE_DATE LOCK_DATE  \n  FROM WCM_CONTENT C, WCM_LOCK L,(SELECT DATA_ID,MAX(VERSION) VER FROM WCM_VERSION  \n  WHERE CONTENT_STATE=\'ACTIVE\' GROUP BY DATA_ID) V  \n  WHERE C.CATEGORY_ID=? AND C.STATUS=\'A\' AND  \n  C.CONTENT_TYPE = ? AND  upper(C.NAME) like ? || \'%\' AND  \n  C.CONTENT_ID=L.DATA_ID(+) AND L.DATA_TYPE(+)=\'CONTENT\' AND V.DATA_ID(+)=C.CONTENT_ID     \n ";

        paramList.add(contentType);
        paramList.add(keyword);
      }

      sql = sql + " )  T  \n ";
    }
    else if (type.equals("PROCESS_CONTENT_LIST"))
    {
      // Lists active content of one type whose extension attribute ME_IS_PROCESS is 'Y', with its
      // lock and to-do rows outer-joined. NUM is produced but no page bound is applied, and only
      // the content type is bound.
      sql = "SELECT * \nFROM  \n(SELECT ROWNUM NUM, A.*  \nFROM   \n(SELECT C.*, \nC.VERSION VER,  \nL.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE,\t \nF_USER_NAME(L.USER_ID) LOCK_USER_NAME,  \nF_USER_NAME(C.CREATE_USER_ID) CREATE_USER,  \nF_USER_NAME(C.UPDATE_USER_ID) UPDATE_USER,  \nF_EXIST_ATTACH_FILE(C.CONTENT_ID) EXIST_ATTACH_FILE,  \nT.USER_ID TODO_USER_ID1,  \nT.OPERATOR_ID TODO_USER_ID2  \nFROM WCM_CONTENT C, WCM_LOCK L, WCM_TODO_LIST T , WCM_CONTENT_EXTENSION CE \nWHERE C.UPDATE_DATE >\' \' AND  C.STATUS=\'A\' AND  \nC.CONTENT_TYPE = ? AND CE.ATTRIBUTE=\'ME_IS_PROCESS\' AND CE.VALUE = \'Y\' AND CE.CONTENT_ID=C.CONTENT_ID AND \n C.CONTENT_ID=L.DATA_ID(+) AND L.DATA_TYPE(+)=\'CONTENT\' AND  \nT.CONTENT_ID(+)=C.CONTENT_ID ) A )  \n";

      paramList.add(contentType);
    }
    else if (type.equals("GENERATE_CONTENT_LIST_TOTAL"))
    {
      String categoryID = (String)data.get("CATEGORY_ID");
      String keyword = (String)data.get("KEYWORD");
      String condition = (String)data.get("CONDITION");

      paramList.add(categoryID);
      String conditionStr = "";
      // The keyword filter is added only for a non-empty KEYWORD. CONDITION is then spliced in as
      // a column name after sqlName, and the keyword is bound as a contains-match.
      if ((keyword != null) && (!keyword.equals(""))) {
        conditionStr = "AND " + sqlName(condition) + " LIKE ? ";
        paramList.add("%" + keyword + "%");
      }

      // Values follow the placeholders: category, the optional keyword, then content type.
      sql = "SELECT C.*, U.NAME UNAME \tFROM WCM_CONTENT C , WCM_USER U \t\tWHERE C.STATUS = \'A\' AND C.CATEGORY_ID=? " + conditionStr + " AND U.USER_ID = C.UPDATE_USER_ID " + "       AND CONTENT_TYPE = ? ";

      paramList.add(contentType);
    }
    else if (type.equals("GENERATE_CONTENT_LIST"))
    {
      String categoryID = (String)data.get("CATEGORY_ID");
      String beginNumber = (String)data.get("BEGIN_NUMBER");
      // The end bound is read from the END_NUBMER key exactly as spelled here, so callers must
      // store it under that name.
      String endNumber = (String)data.get("END_NUBMER");
      String keyword = (String)data.get("KEYWORD");
      String condition = (String)data.get("CONDITION");

      paramList.add(categoryID);
      String conditionStr = "";
      if ((keyword != null) && (!keyword.equals(""))) {
        conditionStr = "AND " + sqlName(condition) + " LIKE ? ";
        paramList.add("%" + keyword + "%");
      }

      conditionStr = conditionStr + "AND CONTENT_TYPE = ? ";
      paramList.add(contentType);

      // The row bounds are bound as string parameters here rather than inlined, and both are
      // inclusive in NUM >= ? AND NUM <= ?.
      paramList.add(beginNumber);
      paramList.add(endNumber);

      // Only content in the ACTIVE state is numbered, newest creation date first, before the bound
      // filter applies.
      sql = "SELECT * FROM ( SELECT  ROWNUM NUM, A.* FROM ( SELECT C.*, U.NAME UNAME \tFROM WCM_CONTENT C , WCM_USER U \t\tWHERE C.STATUS = \'A\' AND C.CATEGORY_ID=? " + conditionStr + " AND U.USER_ID = C.UPDATE_USER_ID" + "\t\tAND C.CONTENT_STATE = \'ACTIVE\' ORDER BY C.CREATE_DATE DESC" + ")A ) WHERE NUM >= ? AND NUM <= ?";

    }
    else if (type.equals("NUMBER_OF_PROCESS_INSTANCE_LOG")) {
      String userName = (String)data.get("USER_NAME");
      String taskType = (String)data.get("TODO_TYPE");
      String processType = (String)data.get("PROCESS_TYPE");
      String startDate = (String)data.get("START_DATE");
      String endDate = (String)data.get("END_DATE");
      String pgID = (String)data.get("PROCESS_GROUP_ID");

      // PROCESS_TYPE "ALL" becomes a match-all pattern, and any other non-empty value becomes a
      // contains-pattern. A missing or empty value is replaced by the fixed literal on the next
      // line.
      if ((processType != null) && (!processType.equals(""))) {
        if (processType.equals("ALL"))
          processType = "%%";
        else {
          processType = "%" + processType + "%";
        }
      }
      else processType = "deloy";

      String todoType = "";
      // REQUEST and APPROVED both map to the REVIEW to-do type and "ALL" matches every type.
      // Anything else, including a missing value, maps to EDIT.
      if ((taskType != null) && ((taskType.equals("REQUEST")) || (taskType.equals("APPROVED"))))
        todoType = "REVIEW";
      else if ("ALL".equals(taskType))
        todoType = "%%";
      else {
        todoType = "EDIT";
      }
      if ((userName != null) && (!userName.equals("")))
        userName = "%" + userName + "%";
      else
        userName = "%%";
      String whereCondition = null;
      String from = "";
      // For REQUEST, the user name is matched against the log row's own user. Otherwise it is
      // matched through the process-instance-user table, which is added to the FROM list.
      if ((taskType != null) && (taskType.equals("REQUEST"))) {
        whereCondition = " PIL.USER_ID=U.USER_ID AND U.NAME LIKE ? ";
      }
      else {
        whereCondition = "  PIU.USER_ID=U.USER_ID AND U.NAME LIKE ?" + " AND PIU.PROCESS_INSTANCE_USER_ID = PIL.PROCESS_INSTANCE_USER_ID ";
        from = " , WCM_PROCESS_INSTANCE_USER PIU ";
      }
      paramList.add(userName);

      // The date range is applied only when START_DATE is non-empty. END_DATE is then bound as
      // given.
      if ((startDate != null) && (!startDate.equals(""))) {
        whereCondition = whereCondition + " AND PI.UPDATE_DATE >= ? AND PI.UPDATE_DATE <= ? ";
        paramList.add(startDate);
        paramList.add(endDate);
      }

      // A PROCESS_GROUP_ID of "0" means no group filter.
      if ((pgID != null) && (!pgID.equals("0"))) {
        whereCondition = whereCondition + " AND C.PROCESS_GROUP_ID = ? ";
        paramList.add(pgID);
      }
      sql = "SELECT DISTINCT PIL.PROCESS_INSTANCE_ID, PI.UPDATE_DATE , C.CONTENT_ID , C.NAME, C.CONTENT_STATE, C.VERSION  FROM  WCM_PROCESS_INSTANCE_LOG PIL, WCM_USER U, WCM_CONTENT C, WCM_PROCESS_INSTANCE PI " + from + " WHERE  " + whereCondition + " AND PIL.TODO_TYPE LIKE ? " + " AND PI.PROCESS_INSTANCE_ID = PIL.PROCESS_INSTANCE_ID AND PI.PROCESS_TYPE LIKE ? " + " AND C.CONTENT_ID=PIL.CONTENT_ID " + " ORDER BY PI.UPDATE_DATE DESC ";

      // The to-do type and the process type come last because their LIKE placeholders follow every
      // optional condition in the text.
      paramList.add(todoType);
      paramList.add(processType);
    }
    else
    {
      // Every type not handled above returns null here, so the two-argument query is never called
      // for it.
      if (!type.equals("PROCESS_INSTANCE_LOG")) {
        return null;
      }
      String taskType = (String)data.get("TODO_TYPE");
      String curPage = (String)data.get("CURPAGE");
      String perPage = (String)data.get("PERPAGE");
      String processType = (String)data.get("PROCESS_TYPE");
      String userName = (String)data.get("USER_NAME");
      String startDate = (String)data.get("START_DATE");
      String endDate = (String)data.get("END_DATE");
      String pgID = (String)data.get("PROCESS_GROUP_ID");

      if ((processType != null) && (!processType.equals(""))) {
        if (processType.equals("ALL"))
          processType = "%%";
        else {
          processType = "%" + processType + "%";
        }
      }
      else processType = "deloy";

      String todoType = "";
      if ((taskType != null) && ((taskType.equals("REQUEST")) || (taskType.equals("APPROVED"))))
        todoType = "REVIEW";
      else if ("ALL".equals(taskType))
        todoType = "%%";
      else {
        todoType = "EDIT";
      }
      if ((userName != null) && (!userName.equals("")))
        userName = "%" + userName + "%";
      else {
        userName = "%%";
      }
      // Inclusive bounds. CURPAGE 1 with PERPAGE 20 gives 1 and 20.
      String beginNumber = "" + ((Integer.parseInt(curPage) - 1) * Integer.parseInt(perPage) + 1);

      String endNumber = "" + Integer.parseInt(curPage) * Integer.parseInt(perPage);

      String whereCondition = null;
      String from = "";
      if ((taskType != null) && (taskType.equals("REQUEST"))) {
        whereCondition = " PIL.USER_ID=U.USER_ID AND U.NAME LIKE ? ";
      }
      else {
        whereCondition = "  PIU.USER_ID=U.USER_ID AND U.NAME LIKE ?" + " AND PIU.PROCESS_INSTANCE_USER_ID = PIL.PROCESS_INSTANCE_USER_ID ";
        from = " , WCM_PROCESS_INSTANCE_USER PIU ";
      }
      paramList.add(userName);

      if ((startDate != null) && (!startDate.equals(""))) {
        whereCondition = whereCondition + " AND PI.UPDATE_DATE >= ? AND PI.UPDATE_DATE <= ? ";
        paramList.add(startDate);
        paramList.add(endDate);
      }

      if ((pgID != null) && (!pgID.equals("0"))) {
        whereCondition = whereCondition + " AND C.PROCESS_GROUP_ID = ? ";
        paramList.add(pgID);
      }

      // Same filters as NUMBER_OF_PROCESS_INSTANCE_LOG, with the requesting user's name added and
      // the result numbered and cut to a page.
      sql = "SELECT * FROM ( SELECT  ROWNUM NUM, A.* FROM ( SELECT DISTINCT PIL.PROCESS_INSTANCE_ID, PI.UPDATE_DATE , C.CONTENT_ID , C.NAME, f_user_name(PIL.USER_ID) REQ_USER_NAME, C.CONTENT_STATE, C.VERSION  FROM  WCM_PROCESS_INSTANCE_LOG PIL, WCM_USER U, WCM_CONTENT C, WCM_PROCESS_INSTANCE PI " + from + " WHERE  " + whereCondition + " AND PIL.TODO_TYPE LIKE ? " + " AND PI.PROCESS_INSTANCE_ID = PIL.PROCESS_INSTANCE_ID AND PI.PROCESS_TYPE LIKE ? " + " AND C.CONTENT_ID=PIL.CONTENT_ID ORDER BY PI.UPDATE_DATE DESC " + " ) A" + " ) WHERE NUM >= ? AND NUM <= ? " + " ORDER BY UPDATE_DATE DESC ";

      paramList.add(todoType);
      paramList.add(processType);
      // The page bounds are the last two values, matching NUM >= ? AND NUM <= ? near the end of
      // the text.
      paramList.add(beginNumber);
      paramList.add(endNumber);
    }

    // Delegates to the inherited two-argument query with the built text and the parameter list.
    return query(sql, paramList);
  }
}
