/*
 * Copies a Search's statement, parameters, pool name and search control onto a query object from
 * ObjectFactory, runs it and returns the row set. An invalid Search is only logged and yields
 * null.
 */
package hana.fw.sql.query;

import hana.fw.base.FWException;
import hana.fw.base.Validation;
import hana.fw.factory.ObjectFactory;
import hana.fw.logger.Log;
import hana.fw.sql.RowSet;

import java.util.List;

/**
 * This class manages search for business logic. 
 * 
 * @see QueryObject
  */
public class SearchMgr {
	/**
	 * Execute search
	 * @param search
	 */
	public static RowSet search(Search search) throws FWException {
		RowSet rowset = null;
		String sql = null;
		List params = null;
		if (search.isValid()) {
			QueryObject query = (QueryObject) 
				ObjectFactory.getInstance("QueryObject", true);
			sql = search.getStatement();
			// The statement is checked before anything is set on the query.
			Validation.validate(sql);
			if ( search.getPoolName() != null) query.setPoolName(search.getPoolName());
			query.setStatement(sql);
			params =  search.getParameters();
			for (int i=0; (params != null) && (i < params.size()); i++) {
				query.addParameter(params.get(i));
			}
			SearchControl searchcontrol = search.getSearchControl();
			// Without a search control the query keeps its own row limit and fetch size; the
			// timeout is never set here.
			if (searchcontrol != null) {
				query.setMaxRows(searchcontrol.getMaxRows());
				query.setFetchSize(searchcontrol.getFetchSize());
				searchcontrol = null;
			}
			rowset = query.execute();
		} else {
			Log.trace("SearchManager.search(Search) Search Object is invalid state");
		}
		return rowset;
	}
}
