/*
 * Builds content-management SQL from request data and runs it through the framework search layer,
 * returning an RS. The Hashtable overload of query picks an SQL text and an ordered parameter list
 * by type. For paged lists it appends the first and last row numbers as two extra parameters. The
 * String overloads then remove those two, put the larger into the TOP @@ marker, bind the
 * remaining values in order and call SearchManager. The four-argument overload also picks a pool
 * name, falling back to the inherited default, and uses the caller's Connection when one is given.
 * In every branch, values must be added to the parameter list in the same order as the ?
 * placeholders appear in the SQL text.
 */
package hana.beans.repository;

import hana.fw.sql.RS;
import hana.fw.sql.search.Search;
import hana.fw.sql.search.SearchImpl;
import hana.fw.sql.search.SearchManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Only static methods; the class relies on the inherited defalutDsName, isOrderBy, isSortType and
 * isSqlName from Query.
 */
public class SYSQLQuery extends Query {

	/**
	 * Runs a statement against the default pool. If the text holds the TOP @@ marker, the last two
	 * list entries are read as page bounds and removed before binding. If parameters is null,
	 * nothing is executed and null is returned.
	 */
	public static RS query(String query, ArrayList parameters) {
		RS rs = null;
		int tmpInc = 0;
		int parameter1st = 0;
		int parameter2nd = 0;
		int startNum = 0;
		int endNum = 0;

		// A null statement returns null before any Search is built.
		if (query == null) {
			return null;
		}

		Search search = new SearchImpl();

		// the last two parameters are the page bounds; the larger one becomes the TOP count
		if (query.indexOf("TOP @@") > 0) {
			// The "" + prefix turns any element type, such as Integer or String, into text for
			// parseInt, so a non-numeric bound throws NumberFormatException. The marker test uses
			// > 0, which matches because every statement built here has text before TOP @@.
			parameter1st = Integer.parseInt(""
					+ parameters.get(parameters.size() - 2));
			parameter2nd = Integer.parseInt(""
					+ parameters.get(parameters.size() - 1));

			// The larger bound becomes the TOP count whatever the order, so (11, 20) and (20, 11)
			// both give endNum 20 and the text becomes "TOP 20". This returns every row up to the
			// end of the page.
			if (parameter1st < parameter2nd) {
				startNum = parameter1st;
				endNum = parameter2nd;
			} else {
				endNum = parameter1st;
				startNum = parameter2nd;
			}
			// replaceAll reads its first argument as a regex, but "TOP @@" has no metacharacters,
			// so it is replaced literally.
			query = query.replaceAll("TOP @@", "TOP " + endNum);
		}
		search.setStatement(query);

		// When parameters is null, rs stays null and no search runs.
		if (parameters != null) {
			// Looks for the rewritten "TOP <endNum>". Without the marker, endNum stays 0, so the
			// test looks for "TOP 0" and normally takes the else branch, which binds every
			// parameter.
			if (query.indexOf("TOP " + endNum) > 0) {

				// Removes the two page bounds from the caller's own list, so they are not bound to
				// placeholders. The caller's list is left shorter by two.
				parameters.remove(parameters.size() - 1);
				parameters.remove(parameters.size() - 1);
				tmpInc = parameters.size();
				for (int i = 0; i < tmpInc; ++i) {
					search.addParameter(parameters.get(i));
				}
				rs = SearchManager.search(search);
			} else {
				for (int i = 0; i < parameters.size(); ++i) {
					search.addParameter(parameters.get(i));
				}
				rs = SearchManager.search(search);
			}
		}
		return rs;
	}

	public static RS cutRowSet(RS rs, int startNum, int endNum) {

		return null;
	}

	/**
	 * Passes a null Connection, so the four-argument overload runs the search by pool name.
	 */
	public static RS query(String query, ArrayList parameters, String dsName) {
		Connection conn = null;
		return query(query, parameters, conn, dsName);
	}

	/**
	 * Same TOP @@ handling as the two-argument overload, plus a pool name and an optional
	 * Connection. Unlike that overload, a null parameter list still runs the statement, with no
	 * bindings.
	 */
	public static RS query(String query, ArrayList parameters,
			Connection conn, String dsName) {
		RS rs = null;
		int tmpInc = 0;
		int parameter1st = 0;
		int parameter2nd = 0;
		int startNum = 0;
		int endNum = 0;

		if (query == null) {
			return null;
		}

		Search search = new SearchImpl();

		// The last two list entries must be the page bounds whenever the marker is present; a list
		// shorter than two throws on get.
		if (query.indexOf("TOP @@") > 0) {
			parameter1st = Integer.parseInt(""
					+ parameters.get(parameters.size() - 2));
			parameter2nd = Integer.parseInt(""
					+ parameters.get(parameters.size() - 1));

			if (parameter1st < parameter2nd) {
				if (parameter1st == 0) {
					startNum = parameter1st;
				} else {
					startNum = parameter1st;
				}
				endNum = parameter2nd;
			} else {
				if (parameter2nd == 0) {
					startNum = parameter2nd;
				} else {
					startNum = parameter2nd;
				}
				endNum = parameter1st;
			}
			query = query.replaceAll("TOP @@", "TOP " + endNum);
		}

		search.setStatement(query);

		// Null, empty and the literal "null" (what "" + null produces) all count as missing and
		// fall back to the inherited default pool name.
		if (dsName == null || dsName.equals("") || dsName.equals("null")) {
			dsName = defalutDsName;
		}

		search.setPoolName(dsName);

		if (parameters != null) {
			if (query.indexOf("TOP " + endNum) > 0) {

				parameters.remove(parameters.size() - 1);
				parameters.remove(parameters.size() - 1);
				tmpInc = parameters.size();
				for (int i = 0; i < tmpInc; ++i) {
					search.addParameter(parameters.get(i));
				}

				// A supplied Connection is passed to SearchManager. Without one, the search
				// resolves its connection from the pool name set above.
				if (conn != null) {
					rs = SearchManager.search(search, conn);
				} else {
					rs = SearchManager.search(search);
				}
			} else {
				for (int i = 0; i < parameters.size(); ++i) {
					search.addParameter(parameters.get(i));
				}
				if (conn != null) {
					rs = SearchManager.search(search, conn);
				} else {
					rs = SearchManager.search(search);
				}
			}
		} else {
			// Reached only when parameters is null; the statement runs with no bound values.
			rs = SearchManager.search(search);
		}
		return rs;
	}

	/**
	 * Builds the SQL for the given query type from the request data and runs it.
	 */
	public final static Object query(Hashtable data, String type) {
		// Returns null for an unknown type or a rejected sort or condition column. Otherwise it
		// returns the RS from query(sql, paramList).
		String sql = "";
		ArrayList paramList = new ArrayList();
		int i = 0;
		String cpage1 = null;
		String ppage1 = null;

		// Default page values for the final block. A missing key becomes the string "null", which
		// that block rejects.
		if (data != null) {
			cpage1 = "" + data.get("CURPAGE");
			ppage1 = "" + data.get("PERPAGE");
		}

		// Unless a branch states otherwise, a missing or blank CONTENT_TYPE means "XML".
		String contentType = (String) data.get("CONTENT_TYPE");

		if (contentType == null || contentType.equals("")
				|| contentType.equals("null")) {
			contentType = "XML";
		}

		if (type.equals("CONTENT_LIST")) {
			// Each comma-separated type gets its own placeholder, so "XML,HTML" becomes IN ( ? , ?
			// ), while a single type uses = ?.
			String[] contentTypes = contentType.split(",");
			String categoryID = (String) data.get("CATEGORY_ID");
			String keyword = (String) data.get("KEYWORD");
			String condition = (String) data.get("CONDITION");
			// CURPAGE, PERPAGE and TOTAL_COUNT must be numeric strings; otherwise parseInt throws
			// before any SQL is built.
			int cpage = Integer.parseInt((String) data.get("CURPAGE"));
			int ppage = Integer.parseInt((String) data.get("PERPAGE"));
			int total = Integer.parseInt((String) data.get("TOTAL_COUNT"));
			String splitSql = "";
			String orderBy = (String) data.get("SORTCOLUMN") + " "
					+ (String) data.get("SORTYPE");
			// The sort column and sort type are pasted into the SQL rather than bound, so both
			// must pass the inherited checks or the method returns null.
			if (!isOrderBy((String) data.get("SORTCOLUMN")) || !isSortType((String) data.get("SORTYPE"))) {
				return null;
			}
			// Search Condition Setting
			paramList.add(categoryID);

			for (int j = 0; j < contentTypes.length; ++j) {
				paramList.add(contentTypes[j]);
			}

			if (contentTypes.length > 1) {
				splitSql += " AND C.CONTENT_TYPE IN ( ";
				for (int j = 0; j < contentTypes.length; ++j) {
					splitSql += " ? ";
					if (j + 1 < contentTypes.length) {
						splitSql += " , ";
					}
				}
				splitSql += " ) ";
			} else {
				splitSql += " AND C.CONTENT_TYPE = ? ";
			}

			// A keyword search needs both KEYWORD and CONDITION. The keyword is upper-cased once,
			// here.
			if (keyword != null && condition != null) {
				keyword = keyword.toUpperCase();

				if (condition.equals("NAME")) {
					// One subquery is built per comma-separated name token, joined by UNION and
					// wrapped, so TOP and ORDER BY apply to the combined rows.
					sql = "SELECT TOP @@  * FROM  (  \n ";
					StringTokenizer tk = new StringTokenizer(keyword, ",");
					while (tk.hasMoreTokens()) {
						// From the second token on, category and types are added again before the
						// subquery text, because each subquery repeats those placeholders. For
						// "AB, CD" with type XML, the list is cat, XML, AB, cat, XML, CD.
						if (i != 0) {
							sql += " UNION \n ";
							paramList.add(categoryID);
							for (int j = 0; j < contentTypes.length; ++j) {
								paramList.add(contentTypes[j]);
							}
						}
						sql += " SELECT C.*, L.DATA_PATH , C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, \n "
								+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME, \n "
								+ " UPPER(SUBSTRING(C.FILE_NAME, CHARINDEX('.', C.FILE_NAME) + 1, LEN(C.FILE_NAME) - CHARINDEX('.', C.FILE_NAME))) FILE_EX, \n "
								+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER, \n "
								+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID)  UPDATE_USER, L.CREATE_DATE LOCK_DATE,  \n "
								+ " T.USER_ID TODO_USER_ID1, T.OPERATOR_ID TODO_USER_ID2, \n "
								+ " CASE WHEN ((SELECT COUNT(AF.ATTACH_FILE_ID) FROM WCM_CONTENT WC INNER JOIN WCM_ATTACH_FILE AF ON WC.CONTENT_ID = AF.DATA_ID WHERE WC.CONTENT_ID = C.CONTENT_ID AND WC.STATUS='A' AND AF.DATA_TYPE='CONTENT' GROUP BY WC.CONTENT_ID) > 0) THEN 'Y' ELSE 'N' END EXIST_ATTACH_FILE \n "
								+ " FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID=L.DATA_ID AND L.DATA_TYPE='CONTENT' \n "
								+ " LEFT OUTER JOIN WCM_TODO_LIST T ON C.CONTENT_ID=T.CONTENT_ID \n "
								+ " WHERE C.CATEGORY_ID = CONVERT(INT, ?) ";

						if (contentTypes.length > 1) {
							sql += " AND C.CONTENT_TYPE IN ( ";
							for (int j = 0; j < contentTypes.length; ++j) {
								sql += " ? ";
								if (j + 1 < contentTypes.length) {
									sql += " , ";
								}
							}
							sql += " ) ";
						} else {
							sql += " AND C.CONTENT_TYPE = ? ";
						}

						sql += " AND C.STATUS='A' AND  \n "
								+ " UPPER(C.NAME) like UPPER(?) || '%'  \n ";

						i++;
						// The trimmed token is added after its subquery's category and type
						// values, matching the LIKE placeholder at the end of that subquery.
						paramList.add(tk.nextToken().trim());
					}
					// If the keyword has no tokens, for example "" or ",", a single subquery
					// matches the whole keyword.
					if (i == 0) {
						sql += " SELECT C.*, L.DATA_PATH , C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, (SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME, UPPER(SUBSTRING(C.FILE_NAME, CHARINDEX('.', C.FILE_NAME) + 1, LEN(C.FILE_NAME) - CHARINDEX('.', C.FILE_NAME))) FILE_EX, \n "
								+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER, (SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID)  UPDATE_USER, L.CREATE_DATE LOCK_DATE,  \n "
								+ " T.USER_ID TODO_USER_ID1, T.OPERATOR_ID TODO_USER_ID2, \n "
								+ " CASE WHEN ((SELECT COUNT(AF.ATTACH_FILE_ID) FROM WCM_CONTENT WC INNER JOIN WCM_ATTACH_FILE AF ON WC.CONTENT_ID = AF.DATA_ID WHERE WC.CONTENT_ID = C.CONTENT_ID AND WC.STATUS='A' AND AF.DATA_TYPE='CONTENT' GROUP BY WC.CONTENT_ID) > 0) THEN 'Y' ELSE 'N' END EXIST_ATTACH_FILE \n "
								+ " FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID=L.DATA_ID AND L.DATA_TYPE='CONTENT' \n "
								+ " LEFT OUTER JOIN WCM_TODO_LIST T ON C.CONTENT_ID=T.CONTENT_ID \n "
								+ " WHERE C.CATEGORY_ID = CONVERT(INT, ?) ";

						if (contentTypes.length > 1) {
							sql += " AND C.CONTENT_TYPE IN ( ";
							for (int j = 0; j < contentTypes.length; ++j) {
								sql += " ? ";
								if (j + 1 < contentTypes.length) {
									sql += " , ";
								}
							}
							sql += " ) ";
						} else {
							sql += " AND C.CONTENT_TYPE = ? ";
						}

						sql += " AND C.STATUS='A' AND  \n "
								+ " UPPER(C.NAME) LIKE UPPER(?) || '%' \n ";

						paramList.add(keyword);
					}
					// The outer alias C lets the validated ORDER BY column refer to the union's
					// columns.
					sql += " ) C " + orderBy;

				} else if (condition.equals("DESCRIPTION")) {
					sql = " SELECT TOP @@ C.*,  \n "
							+ "C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE, L.DATA_PATH , \n "
							+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME, \n "
							+ "UPPER(SUBSTRING(C.FILE_NAME, CHARINDEX('.', C.FILE_NAME) + 1, LEN(C.FILE_NAME) - CHARINDEX('.', C.FILE_NAME))) FILE_EX, \n "
							+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER, \n "
							+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER, \n "
							+ "CASE WHEN ((SELECT COUNT(AF.ATTACH_FILE_ID) FROM WCM_CONTENT WC INNER JOIN WCM_ATTACH_FILE AF ON WC.CONTENT_ID = AF.DATA_ID WHERE WC.CONTENT_ID = C.CONTENT_ID AND WC.STATUS='A' AND AF.DATA_TYPE='CONTENT' GROUP BY WC.CONTENT_ID) > 0) THEN 'Y' ELSE 'N' END EXIST_ATTACH_FILE, \n "
							+ "T.USER_ID TODO_USER_ID1, T.OPERATOR_ID TODO_USER_ID2  \n "
							+ "FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID=L.DATA_ID AND L.DATA_TYPE='CONTENT' \n "
							+ " LEFT OUTER JOIN WCM_TODO_LIST T ON C.CONTENT_ID=T.CONTENT_ID \n "
							+ " WHERE C.UPDATE_DATE >' ' AND C.CATEGORY_ID = CONVERT(INT, ?) ";

					if (contentTypes.length > 1) {
						sql += " AND C.CONTENT_TYPE IN ( ";
						for (int j = 0; j < contentTypes.length; ++j) {
							sql += " ? ";
							if (j + 1 < contentTypes.length) {
								sql += " , ";
							}
						}
						sql += " ) ";
					} else {
						sql += " AND C.CONTENT_TYPE = ? ";
					}
					sql += " AND C.STATUS='A' AND UPPER(C.DESCRIPTION) like UPPER(?) " + orderBy;

					// DESCRIPTION and UPDATE_USER match the keyword anywhere in the text, so it is
					// wrapped in % on both sides.
					paramList.add("%" + keyword + "%");

				} else if (condition.equals("UPDATE_USER")) {
					sql = " SELECT TOP @@ C.*,  \n "
							+ "C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE, L.DATA_PATH , \n "
							+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME, \n "
							+ "UPPER(SUBSTRING(C.FILE_NAME, CHARINDEX('.', C.FILE_NAME) + 1, LEN(C.FILE_NAME) - CHARINDEX('.', C.FILE_NAME))) FILE_EX, \n "
							+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER, \n "
							+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER, \n "
							+ "CASE WHEN ((SELECT COUNT(AF.ATTACH_FILE_ID) FROM WCM_CONTENT WC INNER JOIN WCM_ATTACH_FILE AF ON WC.CONTENT_ID = AF.DATA_ID WHERE WC.CONTENT_ID = C.CONTENT_ID AND WC.STATUS='A' AND AF.DATA_TYPE='CONTENT' GROUP BY WC.CONTENT_ID) > 0) THEN 'Y' ELSE 'N' END EXIST_ATTACH_FILE, \n "
							+ "T.USER_ID TODO_USER_ID1, T.OPERATOR_ID TODO_USER_ID2 \n "
							+ "FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID=L.DATA_ID AND L.DATA_TYPE='CONTENT' \n "
							+ " LEFT OUTER JOIN WCM_TODO_LIST T ON C.CONTENT_ID=T.CONTENT_ID \n "
							+ " WHERE C.UPDATE_DATE >' ' AND C.CATEGORY_ID = CONVERT(INT, ?) ";

					if (contentTypes.length > 1) {
						sql += " AND C.CONTENT_TYPE IN ( ";
						for (int j = 0; j < contentTypes.length; ++j) {
							sql += " ? ";
							if (j + 1 < contentTypes.length) {
								sql += " , ";
							}
						}
						sql += " ) ";
					} else {
						sql += " AND C.CONTENT_TYPE = ? ";
					}
					// The updater's name is looked up through a correlated subquery on WCM_USER,
					// and that name is compared with the keyword.
					sql += " AND C.STATUS='A' AND UPPER((SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID)) LIKE UPPER(?) " + orderBy;

					paramList.add("%" + keyword + "%");
				}
			} else {

				// With no keyword search, every active content of the category and types is
				// listed, with only category and types bound.
				sql = " SELECT TOP @@ C.*,  \n "
						+ "C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE, L.DATA_PATH , \n "
						+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME, \n "
						+ "UPPER(SUBSTRING(C.FILE_NAME, CHARINDEX('.', C.FILE_NAME) + 1, LEN(C.FILE_NAME) - CHARINDEX('.', C.FILE_NAME))) FILE_EX, \n "
						+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER, \n "
						+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER, \n "
						+ "CASE WHEN ((SELECT COUNT(AF.ATTACH_FILE_ID) FROM WCM_CONTENT WC INNER JOIN WCM_ATTACH_FILE AF ON WC.CONTENT_ID = AF.DATA_ID WHERE WC.CONTENT_ID = C.CONTENT_ID AND WC.STATUS='A' AND AF.DATA_TYPE='CONTENT' GROUP BY WC.CONTENT_ID) > 0) THEN 'Y' ELSE 'N' END EXIST_ATTACH_FILE, \n "
						+ "T.USER_ID TODO_USER_ID1, T.OPERATOR_ID TODO_USER_ID2  \n "
						+ "FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID=L.DATA_ID AND L.DATA_TYPE='CONTENT' \n "
						+ " LEFT OUTER JOIN WCM_TODO_LIST T ON C.CONTENT_ID=T.CONTENT_ID \n "
						+ " WHERE C.UPDATE_DATE > ' ' AND C.CATEGORY_ID = CONVERT(INT, ?) ";

				if (contentTypes.length > 1) {
					sql += " AND C.CONTENT_TYPE IN ( ";
					for (int j = 0; j < contentTypes.length; ++j) {
						sql += " ? ";
						if (j + 1 < contentTypes.length) {
							sql += " , ";
						}
					}
					sql += " ) ";
				} else {
					sql += " AND C.CONTENT_TYPE = ? ";
				}
				sql += " AND C.STATUS='A' " + orderBy;
			}

			// first and last row numbers of the requested page
			String cpageCount = String.valueOf((cpage - 1) * ppage + 1);
			// CURPAGE 2 with PERPAGE 10 gives "11" and "20". query() then rewrites TOP @@ as TOP
			// 20.
			String npageCount = String.valueOf(cpage * ppage);
			cpage1 = cpageCount;
			ppage1 = npageCount;

		} else if (type.equals("SEARCH_CONTENT_LIST")) {
			// remove, not get: the caller's Hashtable loses SEARCH_TYPE after this call.
			String searchType = (String) data.remove("SEARCH_TYPE");

			// The lock and attachment joins are outer joins, so content without a lock or
			// attachment stays in the result. An attachment counts only when it belongs to the
			// content's current version.
			String fromCondition = " FROM WCM_USER U, WCM_CATEGORY CA, WCM_SITE S, " + " WCM_CONTENT C"
					+ " LEFT OUTER JOIN WCM_LOCK L " + " ON C.CONTENT_ID = L.DATA_ID"
					+ " AND L.DATA_TYPE = 'CONTENT' " + " LEFT OUTER JOIN WCM_ATTACH_FILE AF " + " ON C.CONTENT_ID = AF.DATA_ID"
					+ " AND C.VERSION = AF.VERSION ";

			String searchCondition = " WHERE C.STATUS='A'"
					+ " AND CA.STATUS='A' AND S.STATUS='A' " + " AND C.UPDATE_USER_ID=U.USER_ID "
					+ " AND C.CATEGORY_ID=CA.CATEGORY_ID " + " AND CA.SITE_ID=S.SITE_ID ";

			// Each optional filter appends its SQL and its value together, keeping placeholder and
			// parameter order aligned.
			String keyword = (String) data.get("KEYWORD");
			if (keyword != null) {
				searchCondition += " AND C.KEYWORD LIKE ? ";
				paramList.add("%" + keyword + "%");
			}

			String attach_file = (String) data.get("ATTACH_FILE");
			if (attach_file != null) {
				// "a.doc, b" gives two ORed LIKE tests on trimmed names. Input made only of commas
				// splits to an empty array, so the length check skips the group.
				String[] arrFile = attach_file.split(",");
				if (arrFile.length > 0) {
					searchCondition += " AND ( ";
					for (int k = 0; arrFile.length > k; ++k) {
						searchCondition += " AF.FILE_NAME LIKE ?";
						if (arrFile.length > k + 1) {
							searchCondition += " OR ";
						}
						paramList.add("%" + arrFile[k].trim() + "%");
					}
					searchCondition += " )";
				}
			}

			String contentState = (String) data.get("CONTENT_STATE");
			if (contentState != null) {
				searchCondition += " AND C.CONTENT_STATE=? ";
				paramList.add(contentState);
			}

			String periodType = (String) data.get("PERIOD_TYPE");
			// The time suffixes are appended even when a date is null, but the values are used
			// only after the null checks below.
			String startDate = (String) data.get("START_DATE") + "-00-00";
			String endDate = (String) data.get("END_DATE") + "-23-59";

			if (periodType != null && data.get("START_DATE") != null && data.get("END_DATE") != null) {
				// PERIOD_TYPE "2" filters on update date, "3" on expire date, and any other value
				// on create date.
				if (periodType.equals("2")) {
					searchCondition += " AND C.UPDATE_DATE>=? AND C.UPDATE_DATE<=? ";
				} else if (periodType.equals("3")) {
					searchCondition += " AND C.EXPIRE_DATE>=? AND C.EXPIRE_DATE<=? ";
				} else {
					searchCondition += " AND C.CREATE_DATE>=? AND C.CREATE_DATE<=? ";
				}
				paramList.add(startDate);
				paramList.add(endDate);
			}

			String updateUserName = (String) data.get("UPDATE_USER_NAME");
			if (updateUserName != null) {
				searchCondition += " AND U.NAME LIKE ? ";
				paramList.add("%" + updateUserName + "%");
			}

			String siteID = (String) data.get("SITE_ID");
			if (siteID != null) {
				searchCondition += " AND S.SITE_ID = CONVERT(INT, ?) ";
				paramList.add(siteID);
			}

			//user permission check
			String userType = (String) data.get("USER_TYPE");
			String userID = (String) data.get("USER_ID");

			// COUNT statements carry no TOP @@, so the final block appends no page bounds.
			if (searchType.equals("COUNT")) {
				// super author or admin: no permission filter
				if (userType != null && (userType.equals("SUPER_AUTHOR") || userType.equals("ADMIN"))) {
					sql = "SELECT COUNT(*) CNT FROM (SELECT C.CONTENT_ID " + fromCondition + searchCondition + " ) TMP";

				} else {
					// else if generic user, check permission
					sql = " SELECT COUNT(*) CNT FROM  (  SELECT   "
							+ "C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME"
							+ " , L.DATA_ID LOCK_ID " + fromCondition + searchCondition + " " + " AND  C.UPDATE_DATE > '0' "
							+ " ) A , "
							// categories the user may write to
							+ " ( "
							+ "  SELECT DATA_ID FROM WCM_ACCESS_CONTROL A, WCM_GROUP_USER GU "
							+ "  \t\t \t\t WHERE A.DATA_TYPE='CATEGORY' AND A.ACCESS_TYPE='WRITE' AND A.GROUP_ID=GU.GROUP_ID "
							+ "  \t\t\t\t \t   AND GU.USER_ID= ? ) B "
							+ " WHERE A.CATEGORY_ID = B.DATA_ID ";
					// The user's ID goes last because GU.USER_ID = ? follows every filter
					// placeholder in the text.
					paramList.add(userID);
				}
			} else {
				// Page bounds for the listing: CURPAGE 3 with PERPAGE 20 gives "41" and "60", so
				// TOP 60.
				int cpage = Integer.parseInt((String) data.get("CURPAGE"));
				int ppage = Integer.parseInt((String) data.get("PERPAGE"));

				String cpageCount = String.valueOf((cpage - 1) * ppage + 1);
				String npageCount = String.valueOf(cpage * ppage);
				cpage1 = cpageCount;
				ppage1 = npageCount;

				// SUPER_AUTHOR and ADMIN see every match. Other users see only content in
				// categories where one of their groups has WRITE access.
				if (userType != null && (userType.equals("SUPER_AUTHOR") || userType.equals("ADMIN"))) {
					sql = "SELECT TOP @@  "
							+ "C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME"
							+ " , L.DATA_ID LOCK_ID " + fromCondition + searchCondition + " " + " AND  C.UPDATE_DATE > '0' "
							+ " ORDER BY C.UPDATE_DATE DESC ";
				} else {

					sql = "SELECT  TOP @@ A.* FROM ( "
							+ "SELECT "
							+ "C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME"
							+ " , L.DATA_ID LOCK_ID " + fromCondition + searchCondition + " " + " AND  C.UPDATE_DATE > '0' "
							+ ") A , " + "( SELECT DATA_ID FROM WCM_ACCESS_CONTROL A, WCM_GROUP_USER GU" + "  "
							+ " WHERE A.DATA_TYPE='CATEGORY' AND A.ACCESS_TYPE='WRITE' AND A.GROUP_ID=GU.GROUP_ID"
							+ " AND GU.USER_ID= ? ) B " + " WHERE A.CATEGORY_ID = B.DATA_ID"
							+ " ORDER BY A.UPDATE_DATE DESC ";
					paramList.add(userID);

				}
			}
		} else if (type.equals("SEARCH_REPORT_CONTENT_LIST")) {//CONTENT REPORT
			// SEARCH_TYPE is read with get here, so the caller's data keeps it.
			String searchType = (String) data.get("SEARCH_TYPE");

			// Joining WCM_VERSION on DATA_ID yields one row per version of each content, so counts
			// and lists are per version.
			String fromCondition = "FROM WCM_USER U, WCM_CATEGORY CA, " + " WCM_SITE S, WCM_VERSION V,"
					+ " WCM_CONTENT C ";

			String searchCondition = " WHERE C.STATUS='A'  AND CA.STATUS='A'  AND S.STATUS='A'"
					+ " AND V.UPDATE_USER_ID=U.USER_ID " + " AND C.CATEGORY_ID=CA.CATEGORY_ID"
					+ " AND V.DATA_ID = C.CONTENT_ID " + " AND CA.SITE_ID=S.SITE_ID ";

			String periodType = (String) data.get("PERIOD_TYPE");
			String startDate = (String) data.get("START_DATE");
			String endDate = (String) data.get("END_DATE");

			// A date filter needs a non-empty start date. The suffixes mark the start and end of
			// each day.
			if (periodType != null && startDate != null && !startDate.equals("") && endDate != null) {
				if (periodType.equals("2")) {
					searchCondition += " AND C.UPDATE_DATE >= ? AND C.UPDATE_DATE <= ? ";
				} else if (periodType.equals("3")) {
					searchCondition += " AND C.EXPIRE_DATE >= ? AND C.EXPIRE_DATE <= ? ";
				} else {
					searchCondition += " AND C.CREATE_DATE >= ? AND C.CREATE_DATE <= ? ";
				}
				paramList.add(startDate + "-00-00");
				paramList.add(endDate + "-23-59");
			}

			String siteID = (String) data.get("SITE_ID");
			if (siteID != null) {
				searchCondition += " AND S.SITE_ID = CONVERT(INT, ?) ";
				paramList.add(siteID);
			}

			if (searchType.equals("COUNT")) {
				sql = "SELECT COUNT(*) CNT FROM (SELECT V.DATA_ID " + fromCondition + searchCondition + ") TMP";
			} else {
				String ppage = (String) data.get("PERPAGE");
				// With no PERPAGE the whole list is returned unordered and without TOP, so no page
				// bounds are appended.
				if (ppage == null || ppage.length() == 0) {
					sql = "SELECT    V.DATA_ID, V.VERSION, C.NAME CONTENT_NAME, "
							+ "C.DESCRIPTION, U.NAME USER_NAME, V.CREATE_DATE UPDATE_DATE, V.COMMENTS " + fromCondition
							+ searchCondition;
				} else {
					int cpage = Integer.parseInt((String) data.get("CURPAGE"));
					int ppageInt = Integer.parseInt(ppage);

					// Unlike the other branches there is no + 1: CURPAGE 3 with PERPAGE 10 gives
					// "20" and "30", so TOP 30.
					String cpageCount = String.valueOf((cpage - 1) * ppageInt);
					String npageCount = String.valueOf(cpage * ppageInt);
					cpage1 = cpageCount;
					ppage1 = npageCount;

					sql = "SELECT TOP @@  "
							+ "V.DATA_ID, V.VERSION, C.NAME CONTENT_NAME, C.DESCRIPTION,   U.NAME USER_NAME, V.CREATE_DATE UPDATE_DATE, V.COMMENTS,  S.NAME SNAME, CA.FULL_PATH CA_FULL_PATH "
							+ fromCondition + searchCondition + " ORDER BY CONTENT_ID DESC";
				}
			}
		} else if (type.equals("SELECT_TASK_COUNT")) {
			String userID = (String) data.get("USER_ID");

			sql = "SELECT count(*) CNT "
					+ " FROM WCM_TODO_LIST T INNER JOIN WCM_CONTENT WC ON T.CONTENT_ID = WC.CONTENT_ID "
					+ " WHERE T.OPERATOR_ID = ? AND T.CONTENT_ID "
					+ " NOT IN (SELECT DISTINCT CSM.MEMBER_CONTENT_ID "
					+ " FROM WCM_SET_TODO_LIST STD INNER JOIN WCM_CONTENT_SET CS ON STD.CONTENT_SET_ID=CS.CONTENT_SET_ID "
					+ " INNER JOIN WCM_CONTENT_SET_MEMBER CSM ON CS.CONTENT_SET_ID=CSM.CONTENT_SET_ID "
					+ " WHERE STD.TODO_TYPE='REVIEW' AND STD.OPERATOR_ID=? AND CS.STATUS='A')";
			// The same user ID fills both the T.OPERATOR_ID and the STD.OPERATOR_ID placeholders.
			paramList.add(userID);
			paramList.add(userID);
		} else if (type.equals("SELECT_TASK_LIST_ORDER_BY")) {
			String userID = (String) data.get("USER_ID");
			String curPage = (String) data.get("CURPAGE");
			String perPage = (String) data.get("PERPAGE");
			String sortType = (String) data.get("SORTYPE");
			String sortColumn = (String) data.get("SORT_COLUMN");

			// Known sort names are qualified with the TC alias. Any other value is checked as
			// given by isSqlName.
			if (sortColumn.equals("TODO_TYPE") || sortColumn.equals("CREATE_DATE")) {
				sortColumn = "TC." + sortColumn;
			} else if (sortColumn.equals("SITE_NAME")) {
				sortColumn = "TC.SITE_NAME";
			}
			// The sort column and type are concatenated into ORDER BY, so a value that fails
			// validation returns null.
			if (!isSqlName(sortColumn) || !isSortType(sortType)) {
				return null;
			}

			String beginNumber = String.valueOf((Integer.parseInt(curPage) - 1) * Integer.parseInt(perPage) + 1);
			String endNumber = String.valueOf(Integer.parseInt(curPage) * Integer.parseInt(perPage));

			cpage1 = beginNumber;
			ppage1 = endNumber;

			sql = "SELECT TOP @@ TC.* FROM "
					+ "(SELECT T.*, C.NAME CONTENT_NAME, C.CONTENT_TYPE, C.IS_PREVIEW, "
					+ "C.ENTRY_TEMPLATE_ID, C.VERSION, S.NAME SITE_NAME, CA.FULL_PATH "
					+ "FROM WCM_TODO_LIST T, WCM_CONTENT C, WCM_CATEGORY CA, WCM_SITE S "
					+ "WHERE T.CONTENT_ID = C.CONTENT_ID AND T.OPERATOR_ID = ?"
					+ " AND C.CATEGORY_ID = CA.CATEGORY_ID " + "AND CA.SITE_ID = S.SITE_ID) TC " + "ORDER BY "
					+ sortColumn + " " + sortType + " ";

			// Clearing the list drops anything added earlier, leaving only the single OPERATOR_ID
			// value.
			paramList.clear();
			paramList.add(userID);
		} else if (type.equals("SELECT_WIP_CONTENT_LIST_ORDER_BY")) {
			String userID = (String) data.get("USER_ID");
			String contentState = (String) data.get("CONTENT_STATE");
			String sortType = (String) data.get("SORT_TYPE");
			String sortColumn = (String) data.get("SORT_COLUMN");
			String curPage = (String) data.get("CURPAGE");
			String perPage = (String) data.get("PERPAGE");
			String orderBy = "";

			String siteID = (String) data.get("SITE_ID");
			String contentName = (String) data.get("CONTENT_NAME");

			// Null or "ALL" become "", so the LIKE patterns are "%%" and match any non-null value.
			if(siteID == null || siteID.equals("ALL")) { siteID = ""; }
			if(contentName == null || contentName.equals("ALL")) { contentName = ""; }

			// Sorting is optional; a column without a type sorts ascending.
			if (sortColumn != null) {
				if (sortType == null) {
					sortType = "ASC";
				}

				if (sortColumn.equals("SITE_NAME")) {
					sortColumn = "SI.NAME";
				} else if (sortColumn.equals("UPDATE_DATE")) {
					sortColumn = "C.UPDATE_DATE";
				} else if (sortColumn.equals("ENTRY_NAME")) {
					sortColumn = "WET.NAME";
				}
				if (!isSqlName(sortColumn) || !isSortType(sortType)) {
					return null;
				}
				orderBy = "ORDER BY " + sortColumn + " " + sortType;
			}

			String beginNumber = "" + ((Integer.parseInt(curPage) - 1) * Integer.parseInt(perPage) + 1);
			String endNumber = "" + Integer.parseInt(curPage) * Integer.parseInt(perPage);

			cpage1 = beginNumber;
			ppage1 = endNumber;

			sql = " SELECT TOP @@ C.NAME, C.UPDATE_DATE, C.CONTENT_ID, C.VERSION, "
					+ " C.IS_PREVIEW, C.CONTENT_TYPE, C.CATEGORY_ID, C.ENTRY_TEMPLATE_ID, "
					+ " CA.FULL_PATH, SI.NAME SNAME, WET.NAME TNAME, SI.SITE_ID, " + " CASE WHEN ((SELECT "
					+ "COUNT(*) FROM WCM_SERVER WHERE STATUS ='A' AND SERVER_GROUP='REAL' AND SITE_ID = SI.SITE_ID GROUP BY SITE_ID) > 0) THEN 'Y' ELSE 'N' END ISREAL, "
					+ " \t(SELECT L.USER_ID  \n "
					+ " \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE='CONTENT' OR L.DATA_TYPE='CONTENT_SET')  \n "
					+ " \tAND L.USER_ID=?"
					+ " AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID) LOCK_USER_ID,  \n "
					+ " \t(SELECT L.CREATE_DATE  \n " + " \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE='CONTENT' OR L.DATA_TYPE='CONTENT_SET')  \n "
					+ " \tAND L.USER_ID=?"
					+ " AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_CREATE_DATE,  \n "
					+ " \t(SELECT U.NAME  \n " + " \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE='CONTENT' OR L.DATA_TYPE='CONTENT_SET')  \n "
					+ " \tAND L.USER_ID=?"
					+ " AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_USER_NAME,  \n "
					+ " \t(SELECT L.DATA_TYPE   \n " + " \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE='CONTENT' OR L.DATA_TYPE='CONTENT_SET')  \n "
					+ " \tAND L.USER_ID=?"
					+ " AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_TYPE  \n " + " FROM WCM_CATEGORY CA,"
					+ " WCM_SITE SI, WCM_CONTENT C LEFT OUTER JOIN" + " WCM_ENTRY_TEMPLATE WET "
					+ " ON C.ENTRY_TEMPLATE_ID=WET.ENTRY_TEMPLATE_ID "
					+ " WHERE C.CONTENT_STATE=? AND C.UPDATE_USER_ID=?"
					+ " AND C.STATUS='A' AND " + " C.CATEGORY_ID = CA.CATEGORY_ID AND "
					+ " SI.SITE_ID=CA.SITE_ID AND CA.STATUS='A' AND CONVERT(VARCHAR, SI.SITE_ID) LIKE ?"
					+ " AND C.NAME LIKE ?  " + " " + orderBy;

			// Four user IDs for the four lock subqueries come first, then content state, updater,
			// site pattern and name pattern, in placeholder order.
			paramList.clear();
			paramList.add(userID);
			paramList.add(userID);
			paramList.add(userID);
			paramList.add(userID);
			paramList.add(contentState);
			paramList.add(userID);
			// The site ID is matched as text with wildcards, so "1" also matches sites 10 and 21.
			paramList.add("%" + siteID + "%");
			paramList.add("%" + contentName + "%");
		} else if (type.equals("SELECT_MY_TODO_TYPE_LIST_ORDER_BY")) {
			String userID = (String) data.get("USER_ID");
			String todoType = (String) data.get("TODO_TYPE");
			String sortType = (String) data.get("SORT_TYPE");
			String sortColumn = (String) data.get("SORT_COLUMN");
			String operatorID = (String) data.get("OPERATOR_ID");
			String curPage = (String) data.get("CURPAGE");
			String perPage = (String) data.get("PERPAGE");
			String whereCondition = null;
			String whereValue = null;
			String orderBy = "";

			// OPERATOR_ID takes precedence over USER_ID. The chosen column name is pasted into two
			// places in the SQL.
			if (operatorID != null) {
				whereCondition = "OPERATOR_ID=?";
				whereValue = operatorID;
			} else if (userID != null) {
				whereCondition = "USER_ID=?";
				whereValue = userID;
			}

			String beginNumber = "" + ((Integer.parseInt(curPage) - 1) * Integer.parseInt(perPage) + 1);
			String endNumber = "" + Integer.parseInt(curPage) * Integer.parseInt(perPage);

			cpage1 = beginNumber;
			ppage1 = endNumber;

			if (sortColumn != null) {
				if (sortType == null) {
					sortType = "ASC";
				}

				if (sortColumn.equals("CREATE_DATE")) {
					sortColumn = "tl." + sortColumn;
				} else if (sortColumn.equals("SITE_NAME")) {
					sortColumn = "s.NAME";
				}
				if (!isSqlName(sortColumn) || !isSortType(sortType)) {
					return null;
				}
				orderBy = "ORDER BY " + sortColumn + " " + sortType;
			}

			sql = "SELECT TOP @@ tl.TODO_LIST_ID, tl.OPERATOR_ID, tl.USER_ID, tl.CREATE_DATE, tl.PROCESS_INSTANCE_ID, tl.ACTIVITY_ID, "
					+ "c.CONTENT_ID, c.NAME, c.CATEGORY_ID, c.ENTRY_TEMPLATE_ID, c.VERSION, c.CONTENT_TYPE, "
					+ "ca.FULL_PATH, s.NAME SITE_NAME FROM WCM_TODO_LIST tl, WCM_CONTENT c, "
					+ "WCM_CATEGORY ca, WCM_SITE s WHERE tl." + whereCondition + " AND tl.TODO_TYPE=?"
					+ " AND tl.CONTENT_ID=c.CONTENT_ID AND c.CATEGORY_ID=ca.CATEGORY_ID "
					+ "AND ca.SITE_ID=s.SITE_ID " + "AND tl.CONTENT_ID NOT IN (SELECT DISTINCT CSM.MEMBER_CONTENT_ID "
					+ "FROM WCM_SET_TODO_LIST STD, WCM_CONTENT_SET CS, WCM_CONTENT_SET_MEMBER CSM "
					+ "WHERE STD.TODO_TYPE=? AND STD." + whereCondition
					+ " AND STD.CONTENT_SET_ID=CS.CONTENT_SET_ID " + "AND CS.STATUS='A' "
					+ "AND CS.CONTENT_SET_ID=CSM.CONTENT_SET_ID) " + " " + orderBy;

			paramList.clear();
			paramList.add(whereValue);
			paramList.add(todoType);
			paramList.add(todoType);
			paramList.add(whereValue);
		} else if (type.equals("NUMBER_OF_CONTENT_BY_NAMES")) {
			// Counts contents whose names start with any comma-separated token, using the same
			// per-token UNION layout as the NAME search.
			String categoryID = (String) data.get("CATEGORY_ID");
			String keyword = (String) data.get("KEYWORD");

			paramList.add(categoryID);
			keyword = keyword.toUpperCase();
			sql = " select count(*) cnt " + " from (  \n ";
			StringTokenizer st = new StringTokenizer(keyword, ",");

			while (st.hasMoreTokens()) {
				if (i != 0) {
					sql += " union \n ";
					// Each later subquery repeats the category placeholder, so the category ID is
					// added again before the subquery's token.
					paramList.add(categoryID);
				}
				sql += " SELECT C.*, V.VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, \n "
						+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  \n "
						+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER, \n "
						+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER, \n "
						+ " L.CREATE_DATE LOCK_DATE  \n " 
						+ " FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE='CONTENT' "
						+ " LEFT OUTER JOIN (SELECT DATA_ID,MAX(VERSION) VER FROM WCM_VERSION WHERE CONTENT_STATE='ACTIVE' GROUP BY DATA_ID) V ON C.CONTENT_ID = V.DATA_ID    \n "
						+ " WHERE C.CATEGORY_ID = CONVERT(INT, ?) AND C.STATUS='A' AND  \n "
						+ " upper(C.NAME) like upper(?) + '%' \n ";
				++i;
				paramList.add(st.nextToken().trim());
			}
			if (i == 0) {
				sql += " SELECT C.*, V.VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, \n "
						+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  \n "
						+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER, \n "
						+ " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER, \n "
						+ " L.CREATE_DATE LOCK_DATE  \n " 
						+ " FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE='CONTENT' "
						+ " LEFT OUTER JOIN (SELECT DATA_ID,MAX(VERSION) VER FROM WCM_VERSION WHERE CONTENT_STATE='ACTIVE' GROUP BY DATA_ID) V ON C.CONTENT_ID = V.DATA_ID    \n "
						+ " WHERE C.CATEGORY_ID = CONVERT(INT, ?) AND C.STATUS='A' AND  \n "
						+ " upper(C.NAME) like upper(?) + '%'  \n ";
				paramList.add(keyword);
			}
			// UNION drops duplicate rows, so content matching two tokens is counted once.
			sql += " )  T  \n ";
		} else if (type.equals("PROCESS_CONTENT_LIST")) {


			// Lists active content of one type that has the extension attribute ME_IS_PROCESS set
			// to Y. There is no TOP, so no paging is applied.
			sql = "SELECT C.*, \n " + "C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE, \n "
					+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME, \n "
					+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER, \n "
					+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID)  UPDATE_USER, \n "
					+ "CASE WHEN ((SELECT COUNT(AF.ATTACH_FILE_ID) FROM WCM_CONTENT WC INNER JOIN WCM_ATTACH_FILE AF ON WC.CONTENT_ID = AF.DATA_ID WHERE WC.CONTENT_ID = C.CONTENT_ID AND WC.STATUS='A' AND AF.DATA_TYPE='CONTENT' GROUP BY WC.CONTENT_ID) > 0) THEN 'Y' ELSE 'N' END EXIST_ATTACH_FILE, \n "
					+ "T.USER_ID TODO_USER_ID1, T.OPERATOR_ID TODO_USER_ID2  \n "
					+ "FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID=L.DATA_ID AND L.DATA_TYPE='CONTENT'  \n "
					+ " LEFT OUTER JOIN WCM_TODO_LIST T ON C.CONTENT_ID=T.CONTENT_ID "
					+ ", WCM_CONTENT_EXTENSION CE  WHERE C.UPDATE_DATE > ' ' AND C.STATUS='A' AND C.CONTENT_TYPE = ? "
					+ "AND CE.ATTRIBUTE='ME_IS_PROCESS' AND CE.VALUE = 'Y'  AND CE.CONTENT_ID = C.CONTENT_ID ";

			// The whole CONTENT_TYPE string is bound as one value; it is not split on commas here.
			paramList.add(contentType);

		} else if (type.equals("GENERATE_CONTENT_LIST_TOTAL")) {
			String categoryID = (String) data.get("CATEGORY_ID");

			String keyword = (String) data.get("KEYWORD");
			String condition = (String) data.get("CONDITION");
			paramList.add(categoryID);

			String conditionStr = "";
			if (keyword != null && !keyword.equals("")) {
				// The condition column is validated only when a keyword is given, because only
				// then is it placed in the SQL.
				if (!isSqlName(condition)) {
					return null;
				}
				conditionStr = "AND " + condition + " LIKE ? ";
				paramList.add("%" + keyword + "%");
			}
			sql = " SELECT C.*, U.NAME UNAME  FROM WCM_CONTENT C , WCM_USER U "
					+ " WHERE C.STATUS = 'A' AND C.CATEGORY_ID=? " + conditionStr + " AND U.USER_ID = C.UPDATE_USER_ID ";

		} else if (type.equals("GENERATE_CONTENT_LIST")) {
			// Reads BEGIN_NUMBER and END_NUBMER under those exact keys.
			String categoryID = (String) data.get("CATEGORY_ID");
			String beginNumber = (String) data.get("BEGIN_NUMBER");
			String endNumber = (String) data.get("END_NUBMER");

			String keyword = (String) data.get("KEYWORD");
			String condition = (String) data.get("CONDITION");
			paramList.add(categoryID);

			String conditionStr = "";
			if (keyword != null && !keyword.equals("")) {
				if (!isSqlName(condition)) {
					return null;
				}
				conditionStr = "AND " + condition + " LIKE ? ";
				paramList.add("%" + keyword + "%");
			}

			// The bounds go straight to the end of the list, so query() reads them as its page
			// bounds. Both must parse as integers, and the larger becomes the TOP count.
			paramList.add(beginNumber);
			paramList.add(endNumber);
			cpage1 = null; // BEGIN_NUMBER and END_NUBMER are this list's page bounds

			sql = "SELECT  TOP @@ A.* FROM (  "
					+ "SELECT  C.*, U.NAME UNAME "
					+ "\tFROM WCM_CONTENT C , WCM_USER U  "
					+ "\t\tWHERE C.STATUS = 'A' AND C.CATEGORY_ID=? "
					+ conditionStr + " AND U.USER_ID = C.UPDATE_USER_ID "
					+ ") A ORDER BY A.UPDATE_DATE DESC ";
		} else {
			// An unrecognised type builds nothing and returns null.
			return null;
		}

		// page bounds go last; query() takes them off to build the TOP count
		if(cpage1!=null && !"null".equals(cpage1) && sql.indexOf("TOP @@") > 0) {
			paramList.add(""+(cpage1));
			paramList.add(""+(ppage1));
		}
		
		// Runs through the two-argument overload, so no pool name or Connection is set on the
		// search.
		return query(sql, paramList);
	}

}
