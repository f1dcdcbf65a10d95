package hana.beans.repository;

import hana.fw.logger.Log;
import hana.fw.sql.search.Search;
import hana.fw.sql.search.SearchImpl;
import hana.fw.sql.search.SearchManager;

import java.util.ArrayList;

public class Batch {
	static final String defalutDsName = Request.getProperty("DATA_SOURCE");
	static final int MAX_BATCH_SIZE = 1000;

	/**
	 * Batch Query를 수행한다.
	 * @param query 수행할 query
	 * @param batchList Batch용 데이타 
	 * @param dsName default data source object가 아닐 경우 명칭
	 * @return 배치성공 개수 리스트
	 */
	protected static int[] batch(String query, ArrayList batchList,
			String dsName) {
		// batchList 오브젝트 체크
		if (batchList == null) {
			Log.error("[Batch]- batchList is null or more than MAX_BATCH_SIZE");
			return null;
		} else {
			if (batchList.size() > MAX_BATCH_SIZE) {
				Log.error("[Batch]- batchList is null or more than MAX_BATCH_SIZE");
				return null;
			}
		}

		// query 확인
		if (query == null) {
			Log.error("[Batch]- batch query is null");
			return null;
		}

		Search search = new SearchImpl();
		search.setStatement(query);

		if (dsName == null || dsName.trim().equals("")
				|| dsName.equals("null")) {
			dsName = defalutDsName;
		}

		search.setPoolName(dsName);
		search.setBatchList(batchList);
		int[] updated = SearchManager.batch(search);
		return updated;
	}
}
