/*
 * Maps rows of the WCM_USER table to the persistence framework. Each select, insert, update and
 * delete method returns a Persistable adapter that holds SQL text and its bound parameters for the
 * framework to run. Columns and values come from the inherited map, which is iterated once so that
 * placeholders and parameters stay in the same order. ID is the primary key and is filled from a
 * database sequence on insert when absent; the audit dates are stamped with SYSDATE in the SQL
 * rather than bound.
 */
package hana.web.persistent;

import hana.fw.base.FWException;
import hana.fw.logger.Log;
import hana.fw.sql.RowSet;
import hana.fw.sql.persistent.AbstractPersistent;
import hana.fw.sql.persistent.Persistable;
import hana.fw.sql.persistent.PersistableDML;
import hana.fw.sql.persistent.PersistableQuery;
import hana.fw.util.NullObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class User extends AbstractPersistent {
	private String m_primaryKey;
	/**
	 * Keys in this list are bound with getDate instead of get; isDateType upper-cases its argument
	 * before checking the list.
	 */
	private List m_dateTypeList;

	public User() {
		m_primaryKey = "ID";
		m_dateTypeList = new ArrayList();
		init();
	}

	public User(Map map) {
		super(map);
		m_primaryKey = "ID";
		m_dateTypeList = new ArrayList();
		init();
	}

	private void init() {
		m_dateTypeList.add("CREATE_DATE");
		m_dateTypeList.add("UPDATE_DATE");
	}

	public void setPK() {
		try {
			Persistable adapter = new PersistableQuery();
			adapter.setStatement("SELECT WCM_USER_SEQ.nextval seq FROM dual");
			RowSet rowset = getPersistentHandler().execute(adapter);

			// Stores the next sequence value as ID and marks the object modified; an FWException
			// is only logged, which leaves ID unset.
			if(rowset.size() > 0) {
				set(m_primaryKey, rowset.getRow(0).getString("seq"));
				super.setModified(true);
			}
		} catch(FWException e) {
			Log.debug(e);
		}
	}

	public String getPK() {
		return m_primaryKey;
	}

	public Persistable select() throws FWException {
		Persistable adapter = new PersistableQuery();
		adapter.setStatement("SELECT * FROM WCM_USER WHERE ID=?");
		adapter.addParameter(get(m_primaryKey));
		return adapter;
	}

	public Persistable select(Map map) throws FWException {
		Persistable adapter = new PersistableQuery();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM WCM_USER ");
		if(map != null && map.size() > 0) {
			sb.append(" WHERE ");
			for(Iterator itr = map.keySet().iterator(); itr.hasNext();) {
				Object key = itr.next();
				// Keys go into the SQL text as column names while values are bound. Each condition
				// ends with " and ", and the last five characters are cut off, so a map holding
				// only NAME yields WHERE NAME=?. A null or empty map selects every row.
				sb.append(key).append("=? and ");
				adapter.addParameter(map.get(key));
			}
			sb.setLength(sb.length() - 5);
		}
		adapter.setStatement(sb.toString());
		return adapter;
	}

	public Persistable insert() throws FWException {
		if(get(m_primaryKey) == null) {
			setPK();
		}

		Persistable adapter = new PersistableDML();
		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		columns.append("INSERT INTO WCM_USER(");
		values.append(" VALUES(");
		for(Iterator itr = getMap().keySet().iterator(); itr.hasNext();) {
			String key = (String)itr.next();
			// CREATE_DATE is always appended last with SYSDATE, so it and the update-only columns
			// are skipped here, and each column gets a trailing comma. A map with ID and NAME
			// gives columns ID, NAME, CREATE_DATE and values ?, ?, SYSDATE, in map order.
			if(!"CREATE_DATE".equals(key) && !"UPDATE_USER".equals(key) && !"UPDATE_DATE".equals(key)) {
				columns.append(key).append(", ");
				values.append("?, ");
				if(isDateType(key)) {
					if(getDate(key) == null) {
						adapter.addParameter(NullObject.DATE);
					} else {
						adapter.addParameter(getDate(key));
					}
					continue;
				}
				// Null values are bound as typed NullObject markers: NullObject.DATE for date keys
				// and NullObject.STRING for the rest.
				if(get(key) == null) {
					adapter.addParameter(NullObject.STRING);
				} else {
					adapter.addParameter(get(key));
				}
			}
		}

		columns.append("CREATE_DATE)");
		values.append("SYSDATE)");
		adapter.setStatement(columns.toString() + values.toString());
		return adapter;
	}

	public Persistable update() throws FWException {
		Persistable adapter = new PersistableDML();
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE WCM_USER SET ");
		for(Iterator itr = getMap().keySet().iterator(); itr.hasNext();) {
			String key = (String)itr.next();
			// The ID check ignores case; UPDATE_DATE is set by SYSDATE in the tail, and the create
			// columns are never changed.
			if(!isPK(key) && !"UPDATE_DATE".equals(key) && !"CREATE_USER".equals(key) && !"CREATE_DATE".equals(key)) {
				sb.append(key).append("=?, ");
				if(isDateType(key)) {
					if(getDate(key) == null) {
						adapter.addParameter(NullObject.DATE);
					} else {
						adapter.addParameter(getDate(key));
					}
					continue;
				}
				if(get(key) == null) {
					adapter.addParameter(NullObject.STRING);
				} else {
					adapter.addParameter(get(key));
				}
			}
		}

		sb.append("UPDATE_DATE=SYSDATE WHERE ID=?");
		// The ID parameter is added after the loop because WHERE ID=? is the last placeholder in
		// the statement.
		adapter.addParameter(get(m_primaryKey));
		adapter.setStatement(sb.toString());
		return adapter;
	}

	public Persistable delete() throws FWException {
		Persistable adapter = new PersistableDML();
		adapter.setStatement("DELETE FROM WCM_USER WHERE ID=?");
		adapter.addParameter(get(m_primaryKey));
		return adapter;
	}

	private boolean isPK(String key) {
		return m_primaryKey.equalsIgnoreCase(key);
	}

	private boolean isDateType(String key) {
		return m_dateTypeList.contains(key.toUpperCase());
	}

	public String toString() {
		return get("NAME");
	}
}
