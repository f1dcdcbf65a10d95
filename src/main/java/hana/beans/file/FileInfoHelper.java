/*
 * Describes the entries of one directory. selectFileInfo lists them sorted by name and, for each
 * one, records as strings the given id, the entry name, readable and writable flags as "true" or
 * "false", the modification time and the size in bytes. Each record is keyed
 * "content_id_<id>_<name>" in the returned Hashtable, whose iteration order does not follow the
 * sort. Any exception makes the result null.
 */
package hana.beans.file;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FileInfoHelper implements Serializable{
	
	private int BUFFER_SIZE = 1024;
	private byte m_buffer[] = new byte[BUFFER_SIZE];
	
	public static Hashtable selectFileInfo(Hashtable params) throws Exception {
		
		// Both keys are removed from the caller's table. A missing "ID" makes the Hashtable put
		// below throw, so the result is null.
		String id = (String)params.remove("ID");
		String path = (String)params.remove("PATH");
		
		Map fileInfoMap = new HashMap();
		Hashtable resultHashtable = null;
		
		try {
			//컨텐츠의 버전리스트를 가져온다.
			File directoryFile = new File(path);
			// If PATH is not a directory, list returns null and the sort throws, which gives a
			// null result.
			String dir[] = directoryFile.list();
			
			//버전을 가져와서 기능별 정보를 가져온다.
			java.util.Arrays.sort(dir);
			
			for (int i=0;i<dir.length;i++) {
				
				// PATH must end with a separator because the name is appended directly:
				// "/data/c1/" and "v2" give "/data/c1/v2", while "/data/c1" would give
				// "/data/c1v2".
				String contentFileName = path + dir[i];
				
				Hashtable infoHashtable = new Hashtable();
				
				//컨텐츠 아이디를 등록한다.
				infoHashtable.put("content_id", id);
				
				//버전정보 등록
				infoHashtable.put("content_version", dir[i]);
				
				File contentVersionFile = new File(contentFileName);
				
				//읽기상태 등록
				String isReadableStatus = (contentVersionFile.canRead() == true)?("true"):("false");
				infoHashtable.put("content_readable", isReadableStatus);
				
				//쓰기상태 등록
				String isWritableStatus = (contentVersionFile.canWrite() == true)?("true"):("false");
				infoHashtable.put("content_writable", isWritableStatus);
				
				//수정날짜 등록
				Date _date = new Date();
				_date.setTime(contentVersionFile.lastModified());
				// Uses a 12-hour clock with an AM/PM marker and a time zone name.
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a zzz");
				String lastModifiedStrHan=fmt.format(_date);
				
				
				infoHashtable.put("content_modified_time", lastModifiedStrHan);
				
				//파일크기 등록
				String contentFileSize = new Long(contentVersionFile.length()).toString();
				infoHashtable.put("content_file_size", contentFileSize);
				
				String index = "content_id_" + id + "_" + dir[i];
				fileInfoMap.put(index, infoHashtable);
			}//end -- of for
			
			//버전별 정보를 Hashtable에 담아와서 돌려준다.
			resultHashtable = new Hashtable(fileInfoMap);
			
		} catch (Exception e) {
			System.out.println("[hana.server.web.content.util.file.FileManagerHelper || \r\n|| exception ]" + e);
			
			fileInfoMap = null;
			resultHashtable = null;
			
		}//end -- of try/catch
		finally {
			return resultHashtable;
		}
		
	}//end -- of function selectFileInfo
	
}//end -- of FileInfoHelper class
