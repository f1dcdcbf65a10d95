/*
 * Deletes one file or directory named by a request map or by directory and name; a null path uses
 * the name alone, a null name uses the path alone.
 */
package hana.beans.repository;

import java.io.File;
import java.util.Hashtable;

/***
 *
 * File system의 파일을 삭제시 사용하는 Class
 *
 *
 * **/

public class Remove implements RequestReference
{
    public static final void remove(String target, String user, Hashtable input)
    {
	
	String path = (String) input.get(_PATH);
	String name =(String) input.get(_NAME);

	remove(path, name);
    }

    public static final void remove(String path, String name)
    {
	File file = null;

	if(path == null)
	{
	    file = new File(name);
	}
	else if(name == null)
	{
	    file = new File(path);
	}
	else
	{
	    file = new File(path, name);
	}
	
	// The boolean from delete is discarded, so a failed deletion goes unreported.
	file.delete();
    }
}
