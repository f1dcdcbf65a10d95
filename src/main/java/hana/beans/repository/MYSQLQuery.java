/*
 * Builds MySQL statements for the content, task and report screens and runs them through the
 * inherited Query.query. The single entry point picks a statement by its sqlID string and reads
 * its inputs from the Hashtable as strings. It adds each bind value to an ordered list that must
 * match the order of the ? marks in the text. Paging is done with a LIMIT offset, count clause
 * whose offset is (CURPAGE-1)*PERPAGE. Sort columns, sort directions and condition columns are
 * spliced into the SQL text, so they first pass the two private checks at the bottom. An unknown
 * sqlID returns null without touching the database.
 */
package hana.beans.repository;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds only static members; the work is done by the static query method and the inherited
 * Query.query(String, ArrayList).
 */
public class MYSQLQuery extends Query
{
	
	
	/**  
	 * 쿼리를 실행한다.
	 * @param hParam 쿼리 파라미터
	 * @param sqlID 쿼리 종류
	 * @return 쿼리 결과, 알 수 없는 쿼리 종류이면 null
	 */
	public final static Object query(Hashtable hParam, String sqlID)
	{
		// The statement text is built in pieces on this variable, and execution happens once at
		// the end of the chosen branch.
		String sql = "";
		// Bind values in the exact order their ? marks appear in sql; a mismatch shifts every
		// later value onto the wrong column.
		ArrayList paramList = new ArrayList();
		// Counts how many comma-separated keyword tokens became UNION members; it is shared by the
		// NAME search and by NUMBER_OF_CONTENT_BY_NAMES.
		int cnt = 0;

		// CONTENT_LIST lists active content in one category, with lock and to-do details and an
		// optional keyword filter, and it executes and returns directly instead of reaching the
		// shared logging at the end.
		if (sqlID.equals("CONTENT_LIST"))
		{
			String categoryID = (String) hParam.get("CATEGORY_ID");
			String keyword = (String) hParam.get("KEYWORD");
			String condition = (String) hParam.get("CONDITION");
						
			// CURPAGE, PERPAGE and TOTAL_COUNT must be numeric strings; a null or non-numeric
			// value makes parseInt throw NumberFormatException.
			int cpage = Integer.parseInt((String) hParam.get("CURPAGE"));
			int ppage = Integer.parseInt((String) hParam.get("PERPAGE"));
			
			int total_count = Integer.parseInt((String) hParam.get("TOTAL_COUNT"));
			String order = null;
			
			// The two values are pasted into the text as they are, so SORTCOLUMN must itself carry
			// any ORDER BY keyword; columnTerm only allows letters, digits, underscore, dot, comma
			// and whitespace.
			order = columnTerm((String) hParam.get("SORTCOLUMN")) + " "
					+ columnTerm((String) hParam.get("SORTYPE"));
			
			// The category is always the first bind value, because every variant below starts its
			// WHERE clause with C.CATEGORY_ID=?.
			paramList.add(categoryID);
						
			String beginNumber="";
			
			
			// A PERPAGE of 0 makes this division throw ArithmeticException.
			int iPAGE_COUNT = total_count / ppage;
			int iPAGE_REMAINDER = total_count % ppage;
			//iPAGE_COUNT 전체페이지수
			//iPAGE_REMAINDER 나머지가 있으면 한페이지 더 필요.
						
			
			if(total_count<ppage && cpage!=1){
				cpage=1;
			}
			else if(iPAGE_COUNT>=1 && iPAGE_REMAINDER==0 && iPAGE_COUNT < cpage){
				cpage = iPAGE_COUNT;
			}else if(iPAGE_COUNT>=1 && iPAGE_REMAINDER!=0 && (iPAGE_COUNT+1) < cpage){
				cpage = iPAGE_COUNT+1;
			}	
				
				
			
			// The LIMIT offset; page 5 at 10 per page gives an offset of 40, so rows 41 to 50 are
			// returned.
			beginNumber = ""+((cpage-1) * ppage );
			
			// The keyword filter applies only when both KEYWORD and CONDITION are present;
			// otherwise the unfiltered query in the else branch is used.
			if(keyword != null && condition != null){
				
				// Uppercased once here, so the NAME, DESCRIPTION and UPDATE_USER variants all
				// compare with UPPER on both sides.
				keyword = keyword.toUpperCase();
				if (condition.equals("NAME")){
					
					System.out.println("condition::::name::::::::::::"+ condition);									
					sql =" SELECT * FROM (SELECT A.* FROM  (  \n ";
					
					// Each comma-separated token becomes its own SELECT, and the SELECTs are
					// joined by UNION. For example, "a,b" gives two SELECTs with the bind values
					// [cat, %A%, cat, %B%].
					StringTokenizer st = new StringTokenizer(keyword, ",");
					while(st.hasMoreTokens()) {	
						// The first token reuses the category bound at the top; each later token
						// needs its own copy for the new C.CATEGORY_ID=? mark.
						if(cnt!=0){
							sql += " UNION \n ";
							paramList.add(categoryID);
						}
						sql += " SELECT C.*, L.DATA_PATH , C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID,  "
					 		+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  "
					 		
							+ "SUBSTR(C.FILE_NAME,INSTR(C.FILE_NAME,'.')) FILE_EX, \n "					 		
					 		+ " (SELECT NAME FROM WCM_USER WHERE USER_ID =  C.CREATE_USER_ID) create_user,  "+ 							
						    "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) update_user , "+
							"L.CREATE_DATE LOCK_DATE,  \n "+							
							" T.USER_ID TODO_USER_ID1, T.OPERATOR_ID TODO_USER_ID2 \n "+ //todouserid구분용
							" FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L \n "+
							"ON C.CONTENT_ID = L.DATA_ID  AND L.DATA_TYPE = 'CONTENT' \n "+
							" LEFT OUTER JOIN WCM_TODO_LIST T  \n "+
							" ON C.CONTENT_ID = T.CONTENT_ID \n "+												
							" WHERE C.CATEGORY_ID=? AND C.STATUS='A' AND  \n "
						+ " upper(C.NAME) like upper(?)   \n ";
						cnt++;
						
						// Tokens are trimmed and wrapped in % for a contains match, so " spec "
						// becomes "%SPEC%".
						String tmpKeyword = "%"+st.nextToken().trim()+"%";
						System.out.println("tmpKeyword:::::::::::::::::::::::"+ tmpKeyword);	
						paramList.add(tmpKeyword);						
						
					}
					// The tokenizer gives no tokens when the keyword is empty or only commas, so a
					// single SELECT is built with the whole keyword as one contains pattern.
					if(cnt==0){
						sql += " SELECT C.*, L.DATA_PATH , C.VERSION VER, L.DATA_ID, L.USER_ID LOCK_USER_ID,  "
					 		+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  "
					 		+ "substr(C.FILE_NAME,instr(C.FILE_NAME,'.')) FILE_EX, \n "
							
							
						    + " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) create_user,  ("+ 
						    "SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) update_user , "+"L.CREATE_DATE LOCK_DATE,  \n "+ 
							" T.USER_ID TODO_USER_ID1, T.OPERATOR_ID TODO_USER_ID2 \n "+  //todouserid구분용
							" FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L \n "+ 
							"ON C.CONTENT_ID = L.DATA_ID  AND L.DATA_TYPE = 'CONTENT' \n "+
							" LEFT OUTER JOIN WCM_TODO_LIST T  \n "+
							" ON C.CONTENT_ID = T.CONTENT_ID \n "+							                      							
							" WHERE C.CATEGORY_ID=? AND C.STATUS='A' AND  \n "
						+ " UPPER(C.NAME) LIKE UPPER(?) \n ";						
						
							
						keyword = "%"+keyword+"%";
						System.out.println("keyword:::::::::::::::::::::::"+ keyword);	
						
						
						paramList.add(keyword);
					}

					
					// The UNION result is wrapped as A so that one sort order and one LIMIT apply
					// across all of its members.
					sql += " ) A " + order + " )XX " + " LIMIT "+ beginNumber + " , "+ ppage  + " \n";					
				}
				else if (condition.equals("DESCRIPTION")){
					System.out.println("condition::::DESCRIPTION::::::::::::"+ condition);
					// Matches the keyword anywhere in the description. The text has two ? marks,
					// which are filled by the category and by this pattern.
					sql = "SELECT * \n"+
					 	  "FROM  \n"+
					 	  "(SELECT A.*  \n"+
						  "FROM   \n"+
						  "(SELECT C.*,  \n"+						  
						  "C.VERSION VER,  \n"+
						  "L.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE,\t L.DATA_PATH , \n "+
						  " (SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  SUBSTRING(C.FILE_NAME,INSTR(C.FILE_NAME,'.')) FILE_EX, \n "+  
						  " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER,  "+ 							
						  "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER ,"+
					      "T.USER_ID TODO_USER_ID1,  \n"+
						  "T.OPERATOR_ID TODO_USER_ID2  \n"+
						  "FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L \n "+
						  " ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE = 'CONTENT'  \n "+ 
						  " LEFT OUTER JOIN  WCM_TODO_LIST T  ON C.CONTENT_ID = T.CONTENT_ID"
						  +" WHERE C.UPDATE_DATE >' ' AND C.CATEGORY_ID=? AND C.STATUS='A' AND  \n"+
						  "UPPER(C.DESCRIPTION) like UPPER(?) \n"
						+ order + " ) A )XX  \n" + " LIMIT "+ beginNumber + " , "+ ppage  + " \n";
				
						 
						 
						// The keyword is already uppercased, for example "news" becomes "%NEWS%".
						paramList.add("%" + keyword + "%");				
					
				}
				else if (condition.equals("UPDATE_USER")){
					System.out.println("condition::::UPDATE_USER::::::::::::"+ condition);	
					// Matches the keyword against the name of the last updating user, found
					// through a subquery on WCM_USER, not against the stored user ID.
					sql = "SELECT * \n"+
					 	  "FROM  \n"+
					 	  "(SELECT A.*  \n"+
						  "FROM   \n"+
						  "(SELECT C.*,  \n"+
						  "C.VERSION VER,  \n"+
						  "L.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE,"+
						  "\tL.DATA_PATH , \n "+
						  " (SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  SUBSTRING(C.FILE_NAME,INSTR(C.FILE_NAME,'.')) FILE_EX, \n "+
						  " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER,  "+ 							
						  "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER ,"+
					      "T.USER_ID TODO_USER_ID1,  \n"+
						  "T.OPERATOR_ID TODO_USER_ID2  \n"+
						   " FROM WCM_CONTENT C LEFT OUTER JOIN  WCM_LOCK L \n "+ 
						   "ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE = 'CONTENT'  \n "+ 
						   " LEFT OUTER JOIN WCM_TODO_LIST T  ON C.CONTENT_ID = T.CONTENT_ID "+
						   " WHERE C.UPDATE_DATE >' ' AND C.CATEGORY_ID=? AND C.STATUS='A' AND  \n"+
						   "UPPER((SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID)) LIKE UPPER(?)  \n"
						   + order + " ) A )XX  \n" + " LIMIT "+ beginNumber + " , "+ ppage  + " \n";
					
							paramList.add("%" + keyword + "%");	
							
				}		
			}
			else{
				// The query without a filter binds only the category. The sort order and page
				// window come from the same order and beginNumber values as above.
				sql = "SELECT * \n"+
				 	  "FROM  \n"+
				 	  "(SELECT A.*  \n"+
					  "FROM   \n"+
					  "(SELECT /*+ INDEX_DESC(C UPDATE_DATE_IDX) */ C.*,  \n"+
					  
					  " C.VERSION VER,  \n"+ 
					  
					  
					  " L.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE,"+
					  "\tL.DATA_PATH , \n "+
					  " (SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  substring(C.FILE_NAME,instr(C.FILE_NAME,'.')) FILE_EX, \n "+
					  " (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) create_user,  ("+ 							
					  "SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) update_user ,"+
							  " T.USER_ID TODO_USER_ID1,  \n"+
							  " T.OPERATOR_ID TODO_USER_ID2  \n"+
							  " FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE = 'CONTENT'  " +
							  " LEFT OUTER JOIN WCM_TODO_LIST T  \n" + 
							  " ON C.CONTENT_ID=T.CONTENT_ID "+
							  " WHERE C.UPDATE_DATE >' ' AND C.CATEGORY_ID=? AND C.STATUS='A'  "
							  				  
							+ " \n"
							+ order + " ) A ) XX \n" +
							 
							 " LIMIT "+ beginNumber + " , "+ ppage  + " \n";
				 																								
			}		

			// Returns here, so the sql and paramList logging at the bottom is never reached for
			// CONTENT_LIST.
			return Query.query(sql, paramList);

		}
		
		else if (sqlID.equals("SEARCH_CONTENT_LIST"))
		{
			// Uses remove, so SEARCH_TYPE is taken out of the caller's table. It must be present,
			// because equals is called on it further down.
			String searchType = (String) hParam.remove("SEARCH_TYPE");
			// The attachment table is an inner join on content ID and version, so content without
			// a matching attachment row is left out.
			String from = "FROM WCM_USER U, WCM_CATEGORY CA, WCM_SITE S, WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE = 'CONTENT' , WCM_ATTACH_FILE AF  ";
			String where = "WHERE C.STATUS='A' AND CA.STATUS='A' AND S.STATUS='A'  AND C.UPDATE_USER_ID=U.USER_ID  AND C.CATEGORY_ID=CA.CATEGORY_ID  AND CA.SITE_ID=S.SITE_ID  AND C.CONTENT_ID = AF.DATA_ID  AND C.VERSION = AF.VERSION ";
			
			 String keyword = (String) hParam.get("KEYWORD");
			 
			// The filters below append their SQL and their bind values in the same order, and that
			// is what keeps the ? marks and paramList aligned.
			if (keyword != null)
			{
				where += " AND C.NAME LIKE ? ";
				paramList.add("%"+ keyword + "%");
			}
			 
			String attach_file = (String) hParam.get("ATTACH_FILE");
			if (attach_file != null)
			{
				// For example, "a.pdf, b" gives "AND ( AF.FILE_NAME LIKE ? OR AF.FILE_NAME LIKE ?
				// )" with the values %a.pdf% and %b%. Splitting "," gives no elements, and the
				// length guards then keep an empty "AND ( )" out of the text.
				String[] arrFile =  attach_file.split(",");
				if(arrFile.length > 0 ) where += " AND ( ";

				for(int k = 0 ; arrFile.length >k ; k++){
					
					where += " AF.FILE_NAME LIKE ?";
					
					if(arrFile.length > (k+1))
						where += " OR ";	
					
					paramList.add("%"+arrFile[k].trim() + "%");
				}		
				
				if(arrFile.length > 0 ) where += " )";
			}
			 
			String content_state = (String) hParam.get("CONTENT_STATE");
			if (content_state != null)
			{
				where += " AND C.CONTENT_STATE=? ";
				paramList.add(content_state);
			}
			
			String period_type = (String)  hParam.get("PERIOD_TYPE");
			// A null date would give text such as "null-00-00", but these values are bound only
			// when the check below finds both dates present.
			String start_date = (String)  hParam.get("START_DATE") + "-00-00" ;
			String end_date = (String)  hParam.get("END_DATE") + "-23-59" ;
			
			if (period_type != null && hParam.get("START_DATE") != null && hParam.get("END_DATE") != null)
			{
				// A PERIOD_TYPE of "2" filters on the update date and "3" on the expiry date; any
				// other value filters on the creation date.
				if (period_type.equals("2"))
				{
					where += " AND C.UPDATE_DATE>=? AND C.UPDATE_DATE<=? ";
				}
				else if (period_type.equals("3"))
				{
					where += " AND C.EXPIRE_DATE>=? AND C.EXPIRE_DATE<=? ";
				}
				else
				{
					where += " AND C.CREATE_DATE>=? AND C.CREATE_DATE<=? ";
				}
				paramList.add(start_date);
				paramList.add(end_date);
			}
			 
			String update_user_name = (String) hParam.get("UPDATE_USER_NAME");
								
			if (update_user_name != null)
			{
				where += " AND U.NAME LIKE ? ";
				paramList.add("%"+ update_user_name + "%");
			}
			 
			String site_id = (String) hParam.get("SITE_ID");
			if (site_id != null)
			{
				where += " AND S.SITE_ID=? ";
				paramList.add(site_id);
			}
			
			String user_type = (String) hParam.get("USER_TYPE");
			String userID = (String) hParam.get("USER_ID");
			
			// SUPER_AUTHOR and ADMIN users see every match. Other users see only categories where
			// one of their groups has WRITE access in WCM_ACCESS_CONTROL.
			if (searchType.equals("COUNT"))
			{
				if (user_type != null && (user_type.equals("SUPER_AUTHOR") || user_type.equals("ADMIN")))
				{
					sql = "SELECT COUNT(*) CNT FROM (SELECT C.CONTENT_ID "
							+ from 
							+ where + " ) TMP";
				}
				else
				{
					sql = " SELECT COUNT(*) CNT FROM "+
						  " (  SELECT /*+  INDEX_DESC(C WCM_CONTENT_PK) */ "+
						  "  C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME , L.DATA_ID LOCK_ID "+ 
						   from +   
						   where +  								   		
							"  AND  C.UPDATE_DATE > '0' "+
							" ) A , " +  
						 " ( " +
							"  SELECT DATA_ID FROM WCM_ACCESS_CONTROL A, WCM_GROUP_USER GU "+
							"  \t\t \t\t WHERE A.DATA_TYPE='CATEGORY' AND A.ACCESS_TYPE='WRITE' AND A.GROUP_ID=GU.GROUP_ID "+
							"  \t\t\t\t \t   AND GU.USER_ID= ? ) B " + 									 
						 " WHERE A.CATEGORY_ID = B.DATA_ID ";			
					// The user ID is bound last because its ? is the last mark in the text, after
					// all the filter marks.
					paramList.add(userID);
						
				}
			}
			else
			{
				// Paging inputs are read only for list requests; a COUNT request never needs
				// CURPAGE or PERPAGE.
				int cpage = Integer.parseInt((String) hParam.get("CURPAGE"));
				int ppage = Integer.parseInt((String) hParam.get("PERPAGE"));
				
				String beginNumber = String.valueOf((cpage-1) * ppage );
				
				if (user_type != null && (user_type.equals("SUPER_AUTHOR") || user_type.equals("ADMIN")))
				{
					sql = "SELECT * FROM ( SELECT A.* FROM (" +
							"SELECT  C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME , L.DATA_ID LOCK_ID "
							+ from 
							+ where + 							
							"  AND  C.UPDATE_DATE > '0' "	
							+ "ORDER BY C.UPDATE_DATE DESC )A)XX" + " LIMIT "+ beginNumber + " , "+ ppage;						
				}
				else
				{
					sql = "SELECT * FROM ("+
					"\tSELECT U.* FROM (SELECT  A.* FROM (" +
				 		"  SELECT  C.*, U.NAME USER_NAME, CA.FULL_PATH FULL_PATH, S.NAME SITE_NAME , L.DATA_ID LOCK_ID "+
								from  + 
								 where + 							
								 "  AND  C.UPDATE_DATE > '0' "+
							
								") A , " +
							"( " +
							"  SELECT DATA_ID FROM WCM_ACCESS_CONTROL A, WCM_GROUP_USER GU "+
							"  \t\t \t\t WHERE A.DATA_TYPE='CATEGORY' AND A.ACCESS_TYPE='WRITE' AND A.GROUP_ID=GU.GROUP_ID "+
							"  \t\t\t\t \t   AND GU.USER_ID= ? ) B " + 									 
						" WHERE A.CATEGORY_ID = B.DATA_ID ORDER BY A.UPDATE_DATE DESC "+
						" )U)XX LIMIT "+ beginNumber + " , "+ ppage;												
					// As in the count form, the access-control user ID comes after every filter
					// value.
					paramList.add(userID);
					
				   }
				}
		}
		else if (sqlID.equals("SEARCH_REPORT_CONTENT_LIST"))
		{			
			
			// Unlike SEARCH_CONTENT_LIST, this reads SEARCH_TYPE with get, so the caller's table
			// is left unchanged. Rows come from WCM_VERSION, so one content item can appear once
			// per version.
			String searchType = (String) hParam.get("SEARCH_TYPE");
			String from = "FROM WCM_USER U, WCM_CATEGORY CA,  WCM_SITE S, WCM_VERSION V, WCM_CONTENT C ";
			String where = " WHERE C.STATUS='A'  AND CA.STATUS='A'  AND S.STATUS='A' AND V.UPDATE_USER_ID=U.USER_ID  AND C.CATEGORY_ID=CA.CATEGORY_ID AND V.DATA_ID = C.CONTENT_ID  AND CA.SITE_ID=S.SITE_ID ";
			
			String period_type = (String)  hParam.get("PERIOD_TYPE");
			String start_date = (String)  hParam.get("START_DATE");
			String end_date = (String)  hParam.get("END_DATE");
			
			// A date range is applied only when START_DATE is non-empty; the end date gets
			// "-23-59" so that the whole final day is included.
			if (period_type != null && start_date != null && !start_date.equals("") && end_date != null)
			{
				if (period_type.equals("2"))
				{
					where += " AND C.UPDATE_DATE>=? AND C.UPDATE_DATE<=? ";
				}
				else if (period_type.equals("3"))
				{
					where += " AND C.EXPIRE_DATE>=? AND C.EXPIRE_DATE<=? ";
				}
				else
				{
					where += " AND C.CREATE_DATE>=? AND C.CREATE_DATE<=? ";
				}
				paramList.add(start_date+ "-00-00");
				paramList.add(end_date+ "-23-59");
				
				
			}
			
			String site_id = (String) hParam.get("SITE_ID");
			if (site_id != null)
			{
				where += " AND S.SITE_ID=? ";
				paramList.add(site_id);
			}		
			
			if (searchType.equals("COUNT"))
			{
				sql = "SELECT COUNT(*) CNT FROM (SELECT V.DATA_ID "
						+ from
						+ where + ") TMP";
			}
			else
			{
				String perpage = (String) hParam.get("PERPAGE");
				
				
				// When PERPAGE is missing or empty, every matching version is returned without a
				// LIMIT, and the paged form adds the site name and the category path.
				if(perpage ==null || perpage.length()==0){
					sql = "SELECT /*+   INDEX_DESC(C WCM_CONTENT_PK) */ "
						+ " V.DATA_ID, V.VERSION, C.NAME CONTENT_NAME, C.DESCRIPTION, "
						+ "U.NAME USER_NAME, V.CREATE_DATE UPDATE_DATE, V.COMMENTS "
						+ from 
						+ where;
				}else{
				
					int cpage = Integer.parseInt((String) hParam.get("CURPAGE"));
					int ppage = Integer.parseInt((String) hParam.get("PERPAGE"));
					
					String beginNumber = String.valueOf((cpage-1) * ppage );
					
					sql = "SELECT * FROM (SELECT /*+   INDEX_DESC(C WCM_CONTENT_PK) */ "
					 	+ " V.DATA_ID, V.VERSION, C.NAME CONTENT_NAME, C.DESCRIPTION,  "+
						"U.NAME USER_NAME, V.CREATE_DATE UPDATE_DATE, V.COMMENTS,  "
						+ "S.NAME SNAME, CA.FULL_PATH CA_FULL_PATH "
						+ from 
						+ where + " )XX " + " LIMIT "+ beginNumber + " , "+ ppage  ;						
				}
			}
		}
		else if (sqlID.equals("SELECT_TASK_COUNT"))
		{
			// Counts the operator's to-do items, leaving out content that belongs to an active
			// content set with a REVIEW set task for the same operator.
			String user_id = (String)hParam.get("USER_ID");
			sql = "SELECT count(*) CNT "
					+ " FROM WCM_TODO_LIST T, WCM_CONTENT C "
					+ "WHERE T.CONTENT_ID = C.CONTENT_ID AND T.OPERATOR_ID = ?"
					+ " AND "
					// exclude contents that belong to an active content set under review
					+ "T.CONTENT_ID  NOT IN "
					+ "(SELECT DISTINCT CSM.MEMBER_CONTENT_ID CONTENT_ID "
					+ "FROM WCM_SET_TODO_LIST STD, WCM_CONTENT_SET CS, "
					+ "WCM_CONTENT_SET_MEMBER CSM "
					+ "WHERE STD.TODO_TYPE='REVIEW' "
					+ "AND STD.OPERATOR_ID=?"
					+ " AND STD.CONTENT_SET_ID=CS.CONTENT_SET_ID "
					+ "AND CS.STATUS='A' AND CS.CONTENT_SET_ID=CSM.CONTENT_SET_ID)";
			// The same user ID fills both ? marks: the outer OPERATOR_ID and the OPERATOR_ID in
			// the set subquery.
			paramList.clear();
			paramList.add(user_id);
			paramList.add(user_id);
		}
		else if (sqlID.equals("SELECT_TASK_LIST_ORDER_BY"))
		{
			String user_id = (String)hParam.get("USER_ID");
			String curPage = (String)hParam.get("CURPAGE");
			String perPage = (String)hParam.get("PERPAGE");
			// This branch reads SORTYPE and SORT_COLUMN; SORT_COLUMN must be present, because
			// equals is called on it below.
			String sortType = sortDirection((String)hParam.get("SORTYPE"));
			String sortColumn = columnTerm((String)hParam.get("SORT_COLUMN"));
			
			// The outer query selects from the alias TC, so these columns are qualified with it;
			// any other sort column is used as given.
			if(sortColumn.equals("TODO_TYPE") || sortColumn.equals("CREATE_DATE")){
				sortColumn = "TC."+sortColumn;
			}else if(sortColumn.equals("SITE_NAME")) {
				sortColumn = "TC."+ "SITE_NAME";
			}
			
			// For example, CURPAGE 3 and PERPAGE 20 give an offset of 40.
			String beginNumber = ""+((Integer.parseInt(curPage)-1) * Integer.parseInt(perPage ));
			
			sql = "SELECT * FROM "
					+ "(SELECT  TC.* FROM "
					
					+ "(SELECT  T.*, C.NAME CONTENT_NAME, C.CONTENT_TYPE, C.IS_PREVIEW, C.ENTRY_TEMPLATE_ID, "
					+ "C.VERSION, S.NAME SITE_NAME, CA.FULL_PATH "
					+ "FROM WCM_TODO_LIST T, WCM_CONTENT C, WCM_CATEGORY CA, WCM_SITE S "
					+ "WHERE T.CONTENT_ID = C.CONTENT_ID AND T.OPERATOR_ID = ?"
					+ " AND C.CATEGORY_ID = CA.CATEGORY_ID "
					+ "AND CA.SITE_ID = S.SITE_ID) TC "
					
					+ "WHERE TC.CONTENT_ID NOT IN "
					+ "(SELECT DISTINCT CSM.MEMBER_CONTENT_ID CONTENT_ID "
					+ "FROM WCM_SET_TODO_LIST STD, WCM_CONTENT_SET CS, "
					+ "WCM_CONTENT_SET_MEMBER CSM "
					+ "WHERE STD.OPERATOR_ID=?"
					+ " AND STD.CONTENT_SET_ID=CS.CONTENT_SET_ID "
					+ "AND CS.STATUS='A' AND CS.CONTENT_SET_ID=CSM.CONTENT_SET_ID) "
					+ "ORDER BY " + sortColumn + " " + sortType + ")XX "
					
					 + " LIMIT "+ beginNumber + " , "+ perPage ;
			
			paramList.clear();
			paramList.add(user_id);
			paramList.add(user_id);
		}
		else if (sqlID.equals("SELECT_WIP_CONTENT_LIST_ORDER_BY"))
		{
			// Lists the content that the user last updated in the given CONTENT_STATE, with that
			// user's own lock details and a flag for a live server.
			String user_id = (String)hParam.get("USER_ID");
			String content_state = (String)hParam.get("CONTENT_STATE");

			String sortType = sortDirection((String)hParam.get("SORT_TYPE"));
			String sortColumn = columnTerm((String)hParam.get("SORT_COLUMN"));
			String curPage = (String)hParam.get("CURPAGE");
			String perPage = (String)hParam.get("PERPAGE");
			
			String order_by = "";
			
			
			String siteID = (String)hParam.get("SITE_ID");
			String contentName = (String)hParam.get("CONTENT_NAME");
			// An empty site becomes the pattern "%" and an empty name becomes "%%", so "ALL" or a
			// missing value matches every row.
			if (siteID == null || siteID.equals("ALL")){
				siteID = "";
			}
			if (contentName == null || contentName.equals("ALL")){
				contentName = "";
			}
			
			String beginNumber = ""+((Integer.parseInt(curPage)-1) * Integer.parseInt(perPage ));
			
			// When SORT_COLUMN is missing, order_by stays empty and rows come back in no set
			// order. A missing direction defaults to ASC.
			if (sortColumn != null)
			{
				if (sortType == null)
				{
					sortType = "ASC";
				}
				
				// Display names are mapped to the aliased columns of the inner SELECT; other
				// columns are used as given.
				if (sortColumn.equals("SITE_NAME"))
				{
					sortColumn = "SI.NAME";
				}
				else if (sortColumn.equals("UPDATE_DATE"))
				{
					sortColumn = "C.UPDATE_DATE";
				}
				else if (sortColumn.equals("ENTRY_NAME"))
				{
					sortColumn = "WET.NAME";
				}
				order_by = "ORDER BY "+sortColumn+" "+ sortType;
			}
			
			// isReal is Y when the content's site has at least one active REAL server in
			// WCM_SERVER, and N otherwise.
			sql = 	" SELECT * FROM \n "+		
    				" ( \n "+    			   			
    				" SELECT  \n "+
    				"  A.*  , \n "+
    				"  IF( (SELECT COUNT(*) CNT FROM WCM_SERVER \r\n"
			    	+" WHERE STATUS='A' AND SERVER_GROUP='REAL' AND SITE_ID = A.SITE_ID GROUP BY SITE_ID)>= 1,'Y','N' ) isReal FROM ( \n "+     			   				
    				" \tSELECT     \n "+
    				" \tC.NAME, C.UPDATE_DATE, C.CONTENT_ID, C.VERSION, C.IS_PREVIEW, C.CONTENT_TYPE, C.CATEGORY_ID, C.ENTRY_TEMPLATE_ID, CA.FULL_PATH, SI.NAME SNAME, WET.NAME TNAME, SI.SITE_ID ,  \n "+
    				" \t(SELECT L.USER_ID  \n "+
    				" \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE='CONTENT' OR L.DATA_TYPE='CONTENT_SET')  \n "+
    				" \tAND L.USER_ID=? AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID) LOCK_USER_ID,  \n "+
    				" \t(SELECT L.CREATE_DATE  \n "+
    				" \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE='CONTENT' OR L.DATA_TYPE='CONTENT_SET')  \n "+
    				" \tAND L.USER_ID=? AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_CREATE_DATE,  \n "+
    				" \t(SELECT U.NAME  \n "+
    				" \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE='CONTENT' OR L.DATA_TYPE='CONTENT_SET')  \n "+
    				" \tAND L.USER_ID=? AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_USER_NAME,  \n "+
    				" \t(SELECT L.DATA_TYPE   \n "+
    				" \tFROM WCM_LOCK L, WCM_USER U WHERE (L.DATA_TYPE='CONTENT' OR L.DATA_TYPE='CONTENT_SET')  \n "+
    				" \tAND L.USER_ID=? AND U.USER_ID = L.USER_ID AND C.CONTENT_ID=L.DATA_ID)  LOCK_TYPE  \n "+
    				    				
    				" \tFROM  \n "+
    				
    				" \tWCM_CONTENT C LEFT OUTER JOIN WCM_ENTRY_TEMPLATE WET  \n "+
    				" \tON C.ENTRY_TEMPLATE_ID = WET.ENTRY_TEMPLATE_ID  \n "+
    				" \t, WCM_CATEGORY CA, WCM_SITE SI" +
    				
    				" \tWHERE C.CONTENT_STATE=? AND C.UPDATE_USER_ID=? AND C.STATUS='A'  \n "+
    				" \tAND C.CATEGORY_ID = CA.CATEGORY_ID AND SI.SITE_ID=CA.SITE_ID  \n "+
    				" \tAND CA.STATUS='A' AND SI.SITE_ID LIKE ? AND C.NAME LIKE ?  "+ order_by+
    				" ) A )XX \n "+  
    				
    				" LIMIT "+ beginNumber + " , "+ perPage + " \n";
			
			paramList.clear();
			// 바인딩 순서는 SQL의 ? 순서를 따른다.
			paramList.add(user_id);
			// The four lock subqueries each have a L.USER_ID=? mark, so the user ID is bound four
			// times before content_state.
			paramList.add(user_id);
			paramList.add(user_id);
			paramList.add(user_id);
			paramList.add(content_state);
			paramList.add(user_id);
			// The site ID is a prefix pattern and the content name a contains pattern, which
			// matches the LIKE marks in that order.
			paramList.add(siteID + "%");
			paramList.add("%" + contentName + "%");
		}
		else if (sqlID.equals("SELECT_MY_TODO_TYPE_LIST_ORDER_BY"))
		{
			String user_id = (String)hParam.get("USER_ID");
			String todo_type = (String)hParam.get("TODO_TYPE");
			String sortType = sortDirection((String)hParam.get("SORT_TYPE"));
			String sortColumn = columnTerm((String)hParam.get("SORT_COLUMN"));
			String operator_id = (String)hParam.get("OPERATOR_ID");
			String curPage = (String)hParam.get("CURPAGE");
			String perPage = (String)hParam.get("PERPAGE");
			
			
			String where = null;
			String whereValue = null;
			String order_by = "";
			
			// OPERATOR_ID takes precedence; USER_ID is used only when no operator is given.
			if (operator_id != null)
			{
				where = "OPERATOR_ID=?";
				whereValue = operator_id;
			}
			else if (user_id != null)
			{
				where = "USER_ID=?";
				whereValue = user_id;
			}
			
			String beginNumber = ""+((Integer.parseInt(curPage)-1) * Integer.parseInt(perPage ));
			
			
			if (sortColumn != null)
			{
				if (sortType == null)
				{
					sortType = "ASC";
				}
				
				// CREATE_DATE is qualified with TL. and SITE_NAME maps to S.NAME. Other columns
				// are used as given.
				if (sortColumn.equals("CREATE_DATE"))
				{
					sortColumn = "TL."+sortColumn;
				}
				else if (sortColumn.equals("SITE_NAME"))
				{
					sortColumn = "S.NAME";
				}
				
				order_by = "ORDER BY "+sortColumn+" "+ sortType;
			}
			
			sql = "SELECT * FROM ( "+ 
			"\tSELECT C.* FROM (SELECT TL.TODO_LIST_ID, TL.OPERATOR_ID, TL.USER_ID, TL.CREATE_DATE, TL.PROCESS_INSTANCE_ID, TL.ACTIVITY_ID, C.CONTENT_ID, C.NAME, C.CATEGORY_ID, C.ENTRY_TEMPLATE_ID, C.VERSION, C.CONTENT_TYPE, "+
			"CA.FULL_PATH, S.NAME SITE_NAME FROM WCM_TODO_LIST TL, WCM_CONTENT C, WCM_CATEGORY CA, WCM_SITE S "+
			"WHERE TL." +where+" AND TL.TODO_TYPE=? AND TL.CONTENT_ID=C.CONTENT_ID AND C.CATEGORY_ID=CA.CATEGORY_ID "+
			"AND CA.SITE_ID=S.SITE_ID "+
			"AND TL.CONTENT_ID NOT IN (SELECT DISTINCT CSM.MEMBER_CONTENT_ID CONTENT_ID "+
			"FROM WCM_SET_TODO_LIST STD, WCM_CONTENT_SET CS, WCM_CONTENT_SET_MEMBER CSM "+
			"WHERE STD.TODO_TYPE=? AND STD."+where+" AND STD.CONTENT_SET_ID=CS.CONTENT_SET_ID "+
			"AND CS.STATUS='A' AND CS.CONTENT_SET_ID=CSM.CONTENT_SET_ID) "+								
			order_by  + ") C"+			
			")XX "+
			" LIMIT "+ beginNumber + "  , "+ perPage ;
			paramList.clear();
			// 바인딩 순서는 SQL의 ? 순서를 따른다.
			if (where != null) paramList.add(whereValue);
			paramList.add(todo_type);
			paramList.add(todo_type);
			if (where != null) paramList.add(whereValue);
		}
		else if (sqlID.equals("NUMBER_OF_CONTENT_BY_NAMES"))
		{
			// Counts active content in a category whose upper-cased name starts with any of the
			// comma-separated keywords. KEYWORD must be present, because toUpperCase is called on
			// it.
			String categoryID = (String) hParam.get("CATEGORY_ID");
			String keyword = (String) hParam.get("KEYWORD");
						
			paramList.add(categoryID);
			keyword = keyword.toUpperCase();
			
			
			sql = " select count(*) cnt  from (  \n ";
			StringTokenizer st = new StringTokenizer(keyword, ",");
			while(st.hasMoreTokens()) {	
				if(cnt!=0){
					sql += " union \n ";
					paramList.add(categoryID);
				}
				// Each token is a prefix match through CONCAT(?, '%'). UNION drops identical rows,
				// so content matched by two prefixes is counted once.
				sql += " SELECT C.*, V.VER, L.DATA_ID, L.USER_ID LOCK_USER_ID,  "
				 		+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  "
				 		+ "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER ,  "+ 
				    "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER ,  "+
					"L.CREATE_DATE LOCK_DATE  \n "+
					" FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L "+ 
					" ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE = 'CONTENT' "+
					" LEFT OUTER JOIN  (SELECT DATA_ID,MAX(VERSION) VER FROM WCM_VERSION  \n "+
					" \tWHERE CONTENT_STATE='ACTIVE' GROUP BY DATA_ID) V  \n "+
				    "\tON C.CONTENT_ID = V.DATA_ID    \n "+
					" WHERE C.CATEGORY_ID=? AND " +
					"C.STATUS='A' AND  \n "
				+ " upper(C.NAME) like CONCAT(?, '%') \n ";
				cnt++;
				// The bind value is the trimmed token without wildcards, for example " ab "
				// becomes "AB" and matches names beginning with AB.
				paramList.add(st.nextToken().trim());				
				
			}
			// With no tokens, the whole keyword is used as a single prefix, in the same way as the
			// CONTENT_LIST fallback.
			if(cnt==0){
				sql += " SELECT C.*, V.VER, L.DATA_ID, L.USER_ID LOCK_USER_ID, "+
	 				"(SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  "+
	 				"(SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER,  "+
				    "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER ,  "+
					"L.CREATE_DATE LOCK_DATE  \n "+
					" FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L"+
					" ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE = 'CONTENT' "+
					" LEFT OUTER JOIN (SELECT DATA_ID,MAX(VERSION) VER FROM WCM_VERSION  \n "+
					" WHERE CONTENT_STATE='ACTIVE' GROUP BY DATA_ID) V  \n "+
					"\tON C.CONTENT_ID = V.DATA_ID    \n "+
					" WHERE C.CATEGORY_ID=? AND C.STATUS='A' AND  \n "
					+ " UPPER(C.NAME) LIKE CONCAT(?, '%') \n ";
					
				paramList.add(keyword);
			}			
			// Closes the derived table so that count(*) runs over the combined result.
			sql += " )  T  \n ";
			
		}
		else if(sqlID.equals("PROCESS_CONTENT_LIST")){
			
				
				// Lists all active content whose extension attribute ME_IS_PROCESS is Y. It has no
				// bind values and no LIMIT.
				sql = "SELECT * \n"+
				 	  "FROM  \n"+
				 	  "(SELECT A.*  \n"+
					  "FROM   \n"+
					  "(SELECT C.*, \n"+
					  "C.VERSION VER,  \n"+
					  "L.DATA_ID, L.USER_ID LOCK_USER_ID, L.CREATE_DATE LOCK_DATE,\t \n "+
					  " (SELECT NAME FROM WCM_USER WHERE USER_ID = L.USER_ID) LOCK_USER_NAME,  (SELECT NAME FROM WCM_USER WHERE USER_ID = C.CREATE_USER_ID) CREATE_USER ,  "+ 							
					  "(SELECT NAME FROM WCM_USER WHERE USER_ID = C.UPDATE_USER_ID) UPDATE_USER ,"+
				      "  T.USER_ID TODO_USER_ID1,  \n"+
					  " T.OPERATOR_ID TODO_USER_ID2  \n"+
					  " FROM WCM_CONTENT C LEFT OUTER JOIN WCM_LOCK L ON C.CONTENT_ID = L.DATA_ID AND L.DATA_TYPE = 'CONTENT' \n"+
					  " LEFT OUTER JOIN WCM_TODO_LIST T  ON C.CONTENT_ID = T.CONTENT_ID \n"+
					  " , WCM_CONTENT_EXTENSION CE \n "+
					  " WHERE C.UPDATE_DATE >' ' AND  C.STATUS='A' AND  \n"+
					  "CE.ATTRIBUTE='ME_IS_PROCESS' AND CE.VALUE = 'Y' AND CE.CONTENT_ID=C.CONTENT_ID  \n "+
					  
					  " ) A )XX  \n";
					 	  
			
			}
		
		
		else if (sqlID.equals("GENERATE_CONTENT_LIST_TOTAL"))
		{
			// Returns all matching rows rather than a count. CONDITION names the column that is
			// searched, and it passes through columnTerm first.
			String categoryID = (String) hParam.get("CATEGORY_ID");
			
			
			
			String keyword = (String) hParam.get("KEYWORD");
			String condition = (String) hParam.get("CONDITION");
			
			paramList.add(categoryID);
			
			String condition_str = "";
			// An empty or missing keyword leaves condition_str empty, so only the category filter
			// applies.
			if (keyword != null && !keyword.equals(""))
			{
				condition_str = "AND " + columnTerm(condition) + " LIKE ? ";
				paramList.add("%"+ keyword + "%");
			}
			
			sql = 	"SELECT C.*, U.NAME UNAME " +
					"\tFROM WCM_CONTENT C , WCM_USER U " +
					"\t\tWHERE C.STATUS = 'A' AND C.CATEGORY_ID=? " + condition_str +
					" AND U.USER_ID = C.UPDATE_USER_ID ";
		}

		else if (sqlID.equals("GENERATE_CONTENT_LIST"))
		{
			// The caller gives the bounds of the window; note that the end bound is read from the
			// key END_NUBMER as spelled.
			String categoryID = (String) hParam.get("CATEGORY_ID");
			String beginNumber = (String) hParam.get("BEGIN_NUMBER");
			String endNumber = (String) hParam.get("END_NUBMER");
			
			// The window bounds include both ends, so BEGIN_NUMBER 0 and END_NUBMER 9 give 10
			// rows, placed as LIMIT 0 , 10. Both values must be numeric strings.
			String perPage = Integer.toString(Integer.parseInt(endNumber) - Integer.parseInt(beginNumber) +  1);
			
			
			String keyword = (String) hParam.get("KEYWORD");
			String condition = (String) hParam.get("CONDITION");
			
			paramList.add(categoryID);
			
			String condition_str = "";
			if (keyword != null && !keyword.equals(""))
			{
				condition_str = "AND " + columnTerm(condition) + " LIKE ? ";
				paramList.add("%"+ keyword + "%");
			}
			
			// Only ACTIVE content is included, newest first by creation date.
			sql = 	"SELECT * FROM ( SELECT  A.* FROM "+
					"( SELECT C.*, U.NAME UNAME " +
					"\tFROM WCM_CONTENT C , WCM_USER U " +
					"\t\tWHERE C.STATUS = 'A' AND C.CATEGORY_ID=? " + condition_str +
					" AND U.USER_ID = C.UPDATE_USER_ID"+
					"\t\tAND C.CONTENT_STATE = 'ACTIVE' ORDER BY C.CREATE_DATE DESC" +							
					")A )XX LIMIT "+ beginNumber + " , "+ perPage 		
					;	
		}
		
		else 
		{
			// An unrecognised sqlID runs nothing and returns null, which callers must handle.
			return null;
		}

		
		// Every branch except CONTENT_LIST reaches this shared logging and execution.
		System.out.println("sql : " + sql);
		System.out.println("paramList : " + paramList);
		return Query.query(sql, paramList);
	}
	
	/**
	 * Returns the value unchanged, or throws IllegalArgumentException if it contains anything
	 * other than letters, digits, underscore, dot, comma or whitespace. Null and empty strings
	 * pass, so "ORDER BY C.NAME DESC" is accepted while "C.NAME;" is rejected.
	 */
	private static String columnTerm(String value)
	{
		if (value != null && !value.matches("[A-Za-z0-9_.,\\s]*"))
		{
			throw new IllegalArgumentException("invalid column term: " + value);
		}
		return value;
	}
	
	/**
	 * Accepts null, blank, or ASC or DESC in any case with surrounding spaces, and returns the
	 * original untrimmed value; anything else throws IllegalArgumentException.
	 */
	private static String sortDirection(String value)
	{
		if (value != null && value.trim().length() > 0
				&& !value.trim().equalsIgnoreCase("ASC") && !value.trim().equalsIgnoreCase("DESC"))
		{
			throw new IllegalArgumentException("invalid sort type: " + value);
		}
		return value;
	}
	
}
