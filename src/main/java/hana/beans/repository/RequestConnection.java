/*
 * Dispatches a data request by command code: QUERY runs a named SQL text from the query list,
 * while INSERT, UPDATE, DELETE and SELECT resolve a table name and pass the data map to the
 * matching helper class. The table comes from a receipt looked up by target name or, when target
 * is null, from the map's own _TABLE entry. Inserts can first generate a key from a database
 * sequence or from MAX plus one. Shorter overloads fill in a null connection or an empty data
 * source name.
 */
package hana.beans.repository;

import hana.fw.logger.Log;
import hana.fw.sql.RowSet;

import java.sql.Connection;
import java.util.Hashtable;

/***<br>
 *
 * DML(Query)을 수행하기 위해 사용하는 Class
 *
 *
 * **/
public class RequestConnection implements RequestReference
{
    /**
     * Copied once at class initialization, so later changes to Request.dbVendor are not seen here.
     */
    private static String dbVendor = Request.dbVendor;

    /***
	 * 요청 receipt를 get
	 *
	 * @param  (table)  String    업무명
	 * @return (table)  Hashtable 업무에 해당하는 Request Receipt
	 ***/
    public final Hashtable getTable(String table)
    {
	return Request.getTable(table);
    }

    /***
	 * 요청한 업무에 해당하는 SQL Query를 수행
	 *
	 * @param (command) int		업무구분
	 * @param (target)  String	업무명
	 * @param (params)  Hashtable 업무에 필요한 parameter value
	 * @return (Object) 조회결과의 type T/Noti에 따라 다름
	 ***/

    public Object request(int command, String target, Hashtable params)
    {
	return request(command, target, params, null, "");
    }

    public Object request(int command, String target, Hashtable params, String dsName)
    {
	return request(command, target, params, null, dsName);
    }
    /***
	 * 요청한 업무에 해당하는 SQL Query를 수행
	 * 
	 * @param (command) int		업무구분
	 * @param (target)  String	업무명
	 * @param (params)  Hashtable 업무에 필요한 parameter value
	 * @param (conn)    Connection
	 * @return (Object) 조회결과의 type T/Noti에 따라 다름
	 ***/
    public Object request(int command, String target, Hashtable params, Connection conn)
    {
	return request(command, target, params, conn, "");
    }

    public Object request(int command, String target, Hashtable data, Connection conn, String dsName)
    {
        Object obj = null;
	String user = null;

        switch(command)
        {
	    case QUERY:

		    String propName = "query";
		    // _PROPERTIES names a query properties file, defaulting to "query"; the shown
		    // SQLRepository ignores that name and reads Request.QUERY_LIST.
		    if(data != null && (String)data.get("_PROPERTIES") != null )
			propName = (String)data.get("_PROPERTIES"); 

		    String query = "";
		    Hashtable replace = null;

		    SQLRepository sqlRep = new SQLRepository();

		    // With a _REPLACE map, each key found in the SQL text is replaced by its value before
		    // execution.
		    if(data != null && (Hashtable)data.get(_REPLACE) != null)
		    {
			replace = (Hashtable)data.get(_REPLACE);
			query = sqlRep.getQuery(propName, target, replace);
		    }
		    else
			query = sqlRep.getQuery(propName, target);
			
			// An unknown query key gives null, no query runs and the result stays null.
			if(query != null)
				obj = Query.query(dbVendor,query, data, conn, dsName);

	    break;

	/*** INSERT ***/
        case INSERT:
	    String sequence = "0";
            String _primaryKey = null, _table =null;
	    String PKName = "0";

	    try
	    {
		// Without a target, the table name and primary key are taken out of data itself.
		if(target == null)
		{
		    _primaryKey = (String)data.remove(_PRIMARY_KEY);
		    _table = (String)data.remove(_TABLE);
		}
		else if(getTable(target) != null)
		{
		    PKName = (String)getTable(target).get("ID");
		    _table = (String)getTable(target).get(TABLE_NAME);
		    _primaryKey = (String)getTable(target).get(PRIMARY_KEY);
			
		    // A key is generated only when the receipt names an ID column and data has no value or
		    // an empty value for it; the new value is stored in data under that column.
		    if(PKName != null && ((String)data.get(PKName) == null || ((String)data.get(PKName)).equals("")) )
		    {
			if(dsName != null && !dsName.equals(""))
			  sequence = getSeqDsName(_table, PKName, dsName);	
			else
			  sequence = getSeq(_table, PKName);

			data.put(PKName, sequence);
		    }
	    	}

		if(Insert.insert(_table, data, _primaryKey, conn, dsName) == null)
		    sequence = null;
	    }
	    catch(Exception e)
	    {
		sequence = null;
	     	Log.error(" RequestConnection.request INSERT Exception :" + e);
		Log.error(e.getMessage());
	    }

	    // Returns from inside the switch: "0" when no key was generated, the generated key, or
	    // null if Insert returned null or anything threw.
	    return sequence;

	/*** UPDATE ***/
        case UPDATE:

	    _primaryKey = null;
            _table = null;

	    if(target == null)
	    {
		_table = (String)data.remove(_TABLE);
	    }
	    else
	    {
		_table = (String)getTable(target).get(TABLE_NAME);
	    }

	    // A _PRIMARY_KEY given in data takes precedence over the receipt's PRIMARY_KEY and is
	    // removed from data before Update sees it.
	    if(data.get(_PRIMARY_KEY) != null)
	    {
		_primaryKey = (String)data.remove(_PRIMARY_KEY);
	    }

	    if(_primaryKey == null && target != null 
			&& getTable(target) != null)
	    {
		_primaryKey = (String)getTable(target).get(PRIMARY_KEY);
	    }

	    Update.update(_table, user, data, _primaryKey, conn, dsName);

        break;

	/*** DELETE ***/
        case DELETE:

	    _table = null;

	    if(target == null)
	    {
		_table = (String)data.remove(_TABLE);
	    }
	    else
	    {
		_table = (String)getTable(target).get(TABLE_NAME);
	    }

	    Delete.delete(_table, data, conn, dsName);

        break;

	/*** SELECT ***/
        case SELECT:

	    _table = null;

	    if(target == null)
	    {
		_table = (String)data.remove(_TABLE);
	    }
	    else
	    {
		_table = (String)getTable(target).get(TABLE_NAME);
	    }
	
	    // Only SELECT and QUERY set obj; UPDATE and DELETE return null.
	    obj = Select.select(_table, data, conn, dsName);

        break;

        default:
	    Log.error("ERROR: Request.java request illegal COMMAND NAME - " + command);
        }

        return obj;
    }

    /*** KEY 생성 */
    public String getSeq(String tableName, String pID)
    {
	return getSeq(tableName, pID, null);	
    }
    public String getSeqDsName(String tableName, String pID, String dsName)
    {
	// Passes a null connection along with the data source name.
	return getSeq(tableName, pID, null, dsName);	
    }

    public String getSeq(String tableName, String priKey, Connection conn)
    {
	String seq = "0";

	StringBuffer sql = new StringBuffer();
    // On ORACLE the key comes from a sequence named after the table, e.g. CONTENT_SEQ.NEXTVAL;
    // otherwise it is the current maximum key plus one.
    if(dbVendor.equals("ORACLE") && !dbVendor.equals(""))
    {
	  sql.append(" SELECT ")
	     .append(tableName)
	     .append("_SEQ.NEXTVAL seq FROM DUAL ");
    }
    else
    {
	  sql.append(" SELECT MAX(")
	     .append(priKey)
	     .append(")+1 seq FROM ")
	     .append(tableName);
    }
      
	RowSet rowSet = (RowSet) Query.query(dbVendor,sql.toString(), null, conn);

	if(rowSet != null && rowSet.size() > 0)
	    seq = rowSet.getRow(0).getString("seq");

	// No row, or a NULL maximum from an empty table, yields "1".
	if(seq == null || seq.equals(""))
	    seq = "1";

	return seq;
    }

    public String getSeq(String tableName, String priKey, Connection conn, String dsName)
    {
	String seq = "0";

	StringBuffer sql = new StringBuffer();
    if(dbVendor.equals("ORACLE") && !dbVendor.equals(""))
    {
	  sql.append(" SELECT ")
	     .append(tableName)
	     .append("_SEQ.NEXTVAL seq FROM DUAL ");
    }
    else
    {
	  sql.append(" SELECT MAX(")
	     .append(priKey)
	     .append(")+1 seq FROM ")
	     .append(tableName);
    }
      
	// Same as the three-argument getSeq, but the query runs against the named data source.
	RowSet rowSet = (RowSet) Query.query(dbVendor,sql.toString(), null, conn, dsName);

	if(rowSet != null && rowSet.size() > 0)
	    seq = rowSet.getRow(0).getString("seq");

	if(seq == null || seq.equals(""))
	    seq = "1";

	return seq;
    }
}
