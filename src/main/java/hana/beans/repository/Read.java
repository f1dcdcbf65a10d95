/*
 * Loads a file in one of three forms picked by a type code: an open stream with its length, the
 * whole content as UTF-8 text, or one deserialized Java object. The map-based entry point takes
 * the type, directory and name from the request map and hands them to the path-based reader.
 * Caught failures are printed to standard error and give null. readInfo reports access flags,
 * modification time and size as strings.
 */
package hana.beans.repository;

import hana.fw.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/***
 *
 * File system의 파일을 읽을 때 사용하는 Class
 *
 *
 * **/

public class Read implements RequestReference
{
    public static final Object read(String target, String user, Hashtable data)
    {
        Object obj = null;

	String path = null;
	String name = null;

	// _TYPE must hold an Integer; if it is missing or of another type, this line throws before any
	// file is opened.
	int type = ((Integer) data.get(_TYPE)).intValue();

	path = (String) data.get(_PATH);
	name = (String) data.get(_NAME);

        obj = read(path, name, type);

        return obj;
    }

    public static final Object read(String path, String name, int type)
    {
        InputStream in = null;
	Object obj = null;

	try
	{
	    File file = null;

	    if(path == null)
	    {
		file = new File(name);
	    }

	    else if(name == null)
	    {
		// Strips one trailing slash or backslash, so "/data/" becomes "/data".
		if(path.substring(path.length() - 1).equals("/") 
			||
		    path.substring(path.length() - 1).equals("\\"))
		{
		    path = path.substring(0, path.length() - 1);
		}

		file = new File(path);
	    }
	    else
	    {
		file = new File(path, name);
	    }

	    in = new FileInputStream(file);

	    // Size is taken when the file is opened and cast to int; it is the _LENGTH entry for
	    // streams and the buffer size for text.
	    int length = (int) file.length();

	    switch(type)
	    {
		// The stream goes to the caller still open under _SOURCE, and the finally block skips
		// closing it for this type, so the caller must close it.
		case _STREAM : 
		    {
			Hashtable hash = new Hashtable();

			hash.put(_SOURCE, in);
			hash.put(_LENGTH, new Integer(length));

			obj = hash;
		    } break;

		case _STRING : 
		    {
			if(length > 0)
			{
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    byte [] buffer = new byte[length];
			    int size = 0;

			    // Loops to end of stream instead of stopping at length, so short reads still
			    // collect the whole content.
			    while((size = in.read(buffer, 0, length)) != -1)
				baos.write(buffer, 0, size);

			    obj = baos.toString("utf-8");
			}
			else
			{
			    obj = "";
			}

		    } break;

		case _OBJECT : 
		    {
			ObjectInputStream ois = new ObjectInputStream(in);
			obj = ois.readObject();
			ois.close();
		    } break; 
	    }

        }catch(FileNotFoundException fne){
	    System.err.println("Usage: Read.java read() FileNotFoundException - " + path + "/" + name);
	}catch(IOException ie){
	    System.err.println("Usage: Read.java read() IOException");
	}catch(ClassNotFoundException cne){
	    System.err.println("Usage: Read.java read() ClassNotFoundException");
	}finally{
	    try{
		// Every other type, including an unknown code that leaves obj null, has its stream closed
		// here; obj is returned from this block.
		if(type != _STREAM && in != null) in.close();
	    }catch(IOException ie){ Log.error(ie.getMessage()); }

	    return obj;
	}
    }

    public static final Hashtable readInfo(String path, String name) throws Exception
    {                         
	 File file = null;        
	 Hashtable resultHashtable = null; 

	 if(path == null)     
	 {             
	     file = new File(name);}                                                                                                                                                       
	 else if(name == null) 
	 {             
	     file = new File(path); }
	 else          
	 {             
	     file = new File(path, name); 
	 }                
	
	resultHashtable = new Hashtable();
	
	// For a missing file, File reports false for both flags, 0 for size and the epoch as time, so
	// no exception occurs.
	String isReadable = (file.canRead() ? "true" : "false");
	String isWriteable = (file.canWrite() ? "true" : "false");

	Date _date = new Date();  

	_date.setTime(file.lastModified());  
	
	// 12-hour clock with an AM/PM marker and time zone, formatted in the default locale.
	SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a zzz");  
	String lastModified = fmt.format(_date);

	String byteSize = new Long(file.length()).toString();

	resultHashtable.put("READABLE_STATUS", isReadable);
	resultHashtable.put("WRITEABLE_STATUS", isWriteable);
	resultHashtable.put("MODIFIED_TIME", lastModified);
	resultHashtable.put("SIZE", byteSize);

	return resultHashtable;
    }

}
