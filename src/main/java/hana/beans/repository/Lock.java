package hana.beans.repository;

import hana.fw.sql.RS;
import hana.fw.sql.RowSet;

import java.util.Hashtable;

/**
 * 문서 잠금 웹 표준 서비스 클래스
 * 
 *
 */
public class Lock implements RequestReference {

	/**
	 * 문서 체크아웃 수행
	 * @param tableName
	 * @param params
	 * @return
	 */
	public static final boolean checkout(String tableName, Hashtable params) {
		try{ //이미 LOCK 정보가 있는경우 FALSE 리턴
			RS rs = Select.select(tableName, params);
			if ( rs == null || rs.getResultSet() == null) {
				return true;
			}
			RowSet rows = rs.toRowSet(); // 행을 읽고 연결을 반납함
			return rows == null || rows.size() == 0;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * 문서 체크인 수행
	 * @param tableName
	 * @param params
	 * @return
	 */
	public static final boolean checkin(String tableName, Hashtable params) {
		String userType = (String)params.remove("USER_TYPE");
		if ( userType != null && ( userType.equals("SUPER_AUTHOR") || userType.equals("ADMIN") || userType.equals("SUPER_ADMIN")) ){
			params.remove("USER_ID");
		}
		try{
			Delete.delete(tableName, params);
		}catch(Exception e){
			return false;
		}
		return true;
	}
}
