package hana.beans.repository;

import hana.fw.logger.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SQLRepository
{

    // The File extension for all properties file
    private final String EXTENSION = ".properties";


    public SQLRepository()
    {
    }


    /**
     * Retreives the named query from the loaded query list
     *
     * @param properityFilename The name of the properties file (not used)
     * @param queryKey The key used to retreive the sql query from the query list.
     *
     * @return This returns the sql query found for the key, null if the key is not found,
     *          or an empty string if an exception occurs
     */
    public String getQuery (String properityFilename, String queryKey)
    {
	try {
		return getQuery (queryKey, Request.QUERY_LIST);
	}
	catch(Exception e) {
		Log.error(" SQLRepository.getQuery()Exception : " +e.getMessage());
		return "";
	}

    }


    /**
     * Retreives the named query from the loaded query list.
     * Also, replaces a list name/value pairs in the sql string
     *
     * @param propertiesFilename The name of the properties file (not used)
     * @param sqlKey The key used to retreive the sql query from the query list.
     * @param params A Hashtable object containing all the keys to replace
     *
     * @return This returns the sql query found for the key with key values replaced
     */
    public String getQuery (String propertiesFilename, String sqlKey, Hashtable params)
    {
	
	int idx = -1;
	int keyLen = 0;
	String keyValue = null;
	String paramValue = null;

    String queryString = getQuery (propertiesFilename, sqlKey); 
	StringBuffer sqlBuffer = new StringBuffer(queryString);

	Hashtable sqlParams = params;
	Enumeration sqlKeys = params.keys();

	while(sqlKeys.hasMoreElements())
	{

	    keyValue = (String) sqlKeys.nextElement();
	    paramValue = (String) sqlParams.get(keyValue);
	    keyLen = keyValue.length();
	    int from = 0;

	   while ( (idx = queryString.indexOf(keyValue, from))  != -1)
	   	{
	        sqlBuffer = sqlBuffer.replace (idx, (idx + keyLen) , paramValue);
	   		queryString = sqlBuffer.toString();
	   		from = idx + paramValue.length();
	   	}
	}

	return queryString;

    }


    private String getQuery(String sqlKey, Properties queries)
    {
	    return queries.getProperty (sqlKey);
    }

    
}
