/*
 * Builds a slash-separated storage path for a content item from the REPOSITORY_PATH_FORMAT
 * template. A lazily created shared instance splits the template once. format maps each token to a
 * value in the data map, or, for tokens starting with DATE, to a part of CREATE_DATE, which it
 * loads from the CONTENT table by CONTENT_ID when the map lacks it.
 */
package hana.beans.repository;

import hana.fw.sql.RowSet;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/***
 *
 * File system의 Repository 경로를 정할때 사용하는 Class
 *
 *
 * **/
public class RepositoryFormat implements RequestReference
{
    
    static RepositoryFormat repositoryFormat = null;
    
    String format = null;
    Vector pathArray = null;

    RepositoryFormat()
    {
	Hashtable data = new Hashtable();
	data.put("TARGET", "REPOSITORY_PATH_FORMAT");
    
	format = Request.getProperty("REPOSITORY_PATH_FORMAT");	
	// Without the property, pathArray stays null and every later format call returns null.
	if(format == null){
	    System.out.println("ERROR : RepositoryFormat init Fail !!! ");
	    return;
	}else{
	    pathArray = new Vector();
	    StringTokenizer st = new StringTokenizer(format,"/");
	    while(st.hasMoreElements()){
		pathArray.add(st.nextToken());
	    }
	}
    }

    public static RepositoryFormat getInstance()
    {
	if(repositoryFormat == null){
	    repositoryFormat = new RepositoryFormat();
	}
	return repositoryFormat;
    }

    public String format(Hashtable data)
    {
	String path = null;
	
	if(pathArray == null  || pathArray.size() <= 0){
	    System.out.println("ERROR : RepositoryFormat format Fail !!! ");
	    return path;
	}

	if(data.get("CREATE_DATE") == null){
	    
	    String contentID = (String)data.get("CONTENT_ID");
	    
	    Hashtable params = new Hashtable();
	    params.put("CONTENT_ID", contentID);
	    
	    RowSet rowSet = (RowSet)Request.request(SELECT,"CONTENT",params);
	    if(rowSet != null && rowSet.size() > 0){
		// Stores the fetched date back into the caller's map.
		data.put("CREATE_DATE", rowSet.getRow(0).getString("CREATE_DATE"));
	    }
	}
	path = "";
	for(int i=0; i<pathArray.size(); i++){
	    String value = (String)data.get(pathArray.get(i));
	    if(((String)pathArray.get(i)).startsWith("DATE")){
		// Drops the first five characters, so the token "DATE_YYYY" selects field "YYYY".
		String field = ((String)pathArray.get(i)).substring(5);
		value = getDateParse((String)data.get("CREATE_DATE"),field);
	    }
	    // Tokens without a value are skipped; a slash precedes every value except at index 0, so a
	    // missing first value leaves a leading slash, as in "/x".
	    if(value != null){
		if(i!= 0){
		    path += "/";
		}
		path += value;
	    }
	}
	return path;

    }

    public String getDateParse(String date, String field)
    {
        String str = null;

        if(date != null)
        {
            // Fixed offsets assume a layout like "YYYY-MM-DD HH:mm:SS"; an unknown field or a null
            // date gives null.
            if(field.equals("YYYY"))      str = date.substring(0, 4);
            else if(field.equals("MM"))   str = date.substring(5, 7);
            else if(field.equals("DD"))   str = date.substring(8, 10);
            else if(field.equals("HH"))   str = date.substring(11, 13);
            else if(field.equals("mm"))   str = date.substring(14, 16);
            else if(field.equals("SS"))   str = date.substring(17);
        }

	return str;
    }
}
