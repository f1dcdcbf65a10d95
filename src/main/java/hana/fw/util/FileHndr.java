/*
 * Writes, reads, renames and deletes files under caller-given base paths, and creates missing
 * parent directories before writes. writeFiles takes a table mapping file names to string contents
 * and picks each stored name, optionally a versioned one from getUniqueFileName when the name is
 * taken. It writes each entry through writeFile and records a FileInfo per written file in
 * fileList, which getFileList returns. writeFiles, the four-argument writeFile and
 * deleteFile(path, fileName) refuse names that contain a ".." path segment. Paths are joined by
 * plain concatenation, so base paths must end with a separator.
 */
package hana.fw.util;

import hana.fw.logger.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class FileHndr {
	
    public FileHndr() {
    }
    public void makeDirectory(String uploadPath, String fileName) throws Exception {
		String fullName = uploadPath + fileName;
		
		makeDirectory(fullName);
	}
	/**
	 * Returns true only when it actually created directories; it returns false when the parent
	 * already exists or the name has no '/', e.g. "a/b/c.txt" creates "a/b" while "c.txt" creates
	 * nothing.
	 */
	public boolean makeDirectory(String filename) throws Exception{
		boolean success = false;
		// Converting separators to '/' lets the single lastIndexOf('/') below find the parent on
		// any platform.
		if (File.separatorChar != '/') {
			filename = filename.replace(File.separatorChar, '/');
		}

        if(filename.indexOf('/') != -1)
        {
            String directoryPath = filename.substring(0, filename.lastIndexOf('/'));
            File file = new File(directoryPath);
            if(!file.exists()){
            	success = file.mkdirs();
            }
        }
		return success;
	}

	/**
	 * File Name을 기준으로 directory가 있는지 확인하고, directory가 없는 경우 생성한다.
	 *
	 * ex) /test/test.jsp를 넘기면 /test directory의 유무를 확인하고 없는 경우 /test directory를 생성한다.
	 * @param       String filename
	 * @exception   java.io.IOException
	 */
	private void checkDirectory(String filename) throws IOException {
		if (File.separatorChar != '/') {
			filename = filename.replace(File.separatorChar, '/');
		}

        // Same parent rule as makeDirectory, but the mkdirs result is ignored; a directory that
        // could not be made surfaces when the FileOutputStream is opened.
        if(filename.indexOf('/') != -1)
        {
            String directoryPath = filename.substring(0, filename.lastIndexOf('/'));
            File file = new File(directoryPath);
            if(!file.exists()){
                file.mkdirs();
            }
        }
	}

	///////////////////////////////////////////////////////////////////////////////////
	//	Methods
	///////////////////////////////////////////////////////////////////////////////////

	public boolean writeFiles(Hashtable files, String filepath, String addPath, boolean isUnique){
		// success is set only by writeFile, so a null or empty table returns false.
		boolean success = false;
		String filename;
		String uniquename;
		Enumeration e=null;
		byte[] bytes;
		StringBuffer fileDir;

		try {
			if (files != null) {
				e = files.keys();
				// fileList is replaced on each call with a non-null table, so it describes only
				// the latest batch; after a failed write it keeps the entries saved before the
				// failure.
				fileList = new ArrayList();

				// Hashtable key order is unspecified, so files are written in no fixed order.
				while (e.hasMoreElements()) {
					FileInfo info = null;
					info = new FileInfo();
					fileDir = new StringBuffer();
					uniquename=null;

					filename = (String) e.nextElement();

					// One refused name stops the whole loop; files already written stay on disk
					// and in fileList.
					if(hasParentReference(filename) || hasParentReference(addPath)){
						Log.error(" FileHndr.writeFiles() invalid file name : " + filename);
						success = false;
						break;
					}

					if(isUnique){
						if (addPath != null){
							// With addPath the target directory is filepath + addPath + "/", and
							// uniqueness is checked there, e.g. "/up/" and "img" give "/up/img/".
							uniquename = getUniqueFileName(filepath + addPath + "/", filename);
							fileDir.append(filepath).append(addPath).append("/").append(uniquename);
						}else{
							uniquename = getUniqueFileName(filepath, filename);
							fileDir.append(filepath).append(uniquename);
						}
						info.setSavedFilename(uniquename);
					}else{
						if (addPath != null){
							fileDir.append(filepath).append(addPath).append("/").append(filename);
						}else{
							fileDir.append(filepath).append(filename);
						}
						info.setSavedFilename(filename);
					}

					String fileData = (String)files.get(filename);

					// getBytes uses the platform default charset, so fileSize counts encoded
					// bytes, not characters.
					bytes =  fileData.getBytes();

					info.setOriginFilename(filename);
					info.setFileSize(new Integer(bytes.length).longValue());

					if (addPath != null){
						info.setLocalPath(filepath + addPath);
					}else{
						info.setLocalPath(filepath);
					}

					// writeFile creates missing parent directories first, so the addPath directory
					// need not exist yet.
					success = writeFile(fileDir.toString(), bytes);

					if(!success){
						break;
					}else{
						fileList.add(info);
					}
				}
			}
		} catch (Exception ex) {
			success = false;

			Log.error(" FileHndr.writeFiles() Exception ");
			Log.error(ex);
		}

		return success;
	}

	public boolean writeFile(String fileDir, byte[] bytes) {
		boolean success = false;
		// Bytes are written in slices of at most BUFFER_SIZE; e.g. 2,500,000 bytes go out as
		// 1,048,576, 1,048,576 and 402,848, and an empty array breaks out at once, leaving an
		// empty file.
		int totalread = bytes.length;
		int readsize = 0;

		try {
			System.out.println("before checkDirectory :"+fileDir);
			checkDirectory(fileDir);

			System.out.println("bytes.length :" + totalread);

            FileOutputStream fos = new FileOutputStream(fileDir);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

			int idx = 0;
			while(true){

				// When exactly BUFFER_SIZE bytes remain, the test is 0 > 0, so the remainder
				// itself is taken, which is the same size.
				readsize = (totalread - BUFFER_SIZE > 0) ? BUFFER_SIZE : totalread;

				if (totalread == 0){
					break;
				}
				bos.write(bytes, idx, readsize);

				idx = idx + readsize;
				totalread = totalread - readsize;

				System.out.println(" buffer  : " +  readsize);
			}

			// close the buffered stream first so its buffer is flushed to the file
			bos.close();
			fos.close();
			success = true;

		} catch(IOException ioe) {
			Log.error("FileHndr.writeFile(filename, bytes) IOException ");
			Log.error(ioe);
		} catch(Exception e) {
			Log.error("FileHndr.writeFile(filename, bytes) Exception ");
			Log.error(e);
		}

		return success;
	}

	/**
	 * filepath 상의 file 명을 반환한다.
	 * @param       String  path
	 * @param       String  fileName
	 * @param       String  content
	 * @return      String
	 */
	public String writeFile(String path, String fileName, String content, boolean isUnique) {
		FileWriter          fw = null;
		BufferedWriter      bw = null;

		String uniqueFile = "";
		String tmpFileName = "";
		// Returns the empty string both for a refused name and on an IOException; otherwise it
		// returns the stored file name.
		if(hasParentReference(fileName)){
			Log.error("FileHndr.writeFile() invalid file name : " + fileName);
			return uniqueFile;
		}
		try {
			if(isUnique){
			    uniqueFile = getUniqueFileName(path, fileName);

			    tmpFileName = path + uniqueFile;
			}else{
				tmpFileName = path + fileName;
				uniqueFile = fileName;
			}
			
			System.out.println(" ****************** uniqueFile : " + uniqueFile);

		    // FileWriter encodes content with the platform default charset and, when isUnique is
		    // false, overwrites any existing file of that name.
		    fw = new FileWriter(tmpFileName);
		    bw = new BufferedWriter(fw);

		    bw.write(content);
		    bw.flush();
		} catch(IOException ioe) {
		    uniqueFile = "";
		    Log.error(ioe.getMessage());
		}finally {
		    try {
		        if(fw != null) fw.close();
		        if(bw != null) bw.close();
		    } catch(IOException ioe) {
		        Log.error(ioe.getMessage());
		    }
		}

		return uniqueFile;
	}

	/**
	 * Unique File Name을 반환한다.
	 * @param       String path
	 * @param       String fileName
	 * @return      String
	 */
	private String getUniqueFileName(String path, String fileName) {
		String      uniqueFile = "";
		String      preFileName = "";
		String      fileExtention = "";
		String      tempName = "";
		int         fileIndex = 0, idx=0;
		int         nNum = 0;

		// Returns the name unchanged when no file of that name exists in path; otherwise it
		// appends a version number until it finds a free name.
		if(fileName == null || path == null)
			return null;
		path = path.replace(File.separatorChar, '/');
		uniqueFile = fileName;
		// The first dot splits name from extension, so "a.tar.gz" is versioned as "a_v0.tar.gz",
		// and a name without a dot such as "readme" becomes "readme_v0." with a trailing dot.
		fileIndex = fileName.indexOf(".");
		if(fileIndex != -1) {
		    preFileName = new String(fileName.substring(0, fileIndex));
		    fileExtention = new String(fileName.substring(fileIndex + 1));
		}
		else {
		    preFileName = new String(fileName);
		    fileExtention = "";
		}

		File candidate = new File(path + fileName);

		// "name_vN" counts on from N+1; a "_v" not followed by digits is part of the name.
		idx = preFileName.lastIndexOf("_v");
		if(idx != -1) {
		    idx += 2;
		    tempName= StringManager.substring(preFileName, 0, idx);
		    String cnt = StringManager.substring(preFileName, idx, 0);
		    if(cnt != null && cnt.matches("[0-9]+")) nNum = Integer.parseInt(cnt) + 1;
		    else idx = -1;
		}
		while(candidate.exists()){
		    if(idx != -1) {
		        uniqueFile = tempName + nNum + "." + fileExtention;
		    }
		    else{
		        // Without a version marker, numbering starts at 0; e.g. with "report.txt" and
		        // "report_v0.txt" both present, the result is "report_v1.txt".
		        uniqueFile = preFileName + "_v" + nNum + "." + fileExtention;
		    }
		    candidate = new File(path + uniqueFile);
		    nNum++;
		}

		return uniqueFile;
	}

   /**
	* Modify File Name (RenameTo) option
	* @param targetPath folder of the file
	* @param oldName original file
	* @param newName modify
	* @return boolean
	*/
	public boolean renameFile(String targetPath, String oldName, String newName) throws IOException {
	    // targetPath is concatenated directly with each name, so it must end with a separator.
	    return renameFile((targetPath+oldName), (targetPath+newName));
	}
	public boolean renameFile(String oldName, String newName) throws IOException {

	    boolean success = false;

	    if (File.separatorChar != '/') {
	        oldName = oldName.replace(File.separatorChar, '/');
	        newName = newName.replace(File.separatorChar, '/');
	    }

	    File oldFile = new File(oldName);
	    File newFile = new File(newName);

	    // A missing source returns false after a debug log; otherwise the result is what
	    // File.renameTo reports, which is platform dependent.
	    if (!oldFile.exists()) {
	        // Fail if the existing File is non-existent
	        Log.debug("FileHndr.renameFile() Not Exist Source File : " + oldFile);
	    }
	    else {
	        success = oldFile.renameTo(newFile);

	    }

	    return success;
	}

	public String readFileTwo(String path, String fileName){
		byte[] bytes = readFile(path + fileName);
		if (bytes == null) return null;
		// Decodes with the platform default charset and returns null when the read failed.
		String str = new String(bytes);
		return str;
	}

	public String readFile(String path, String fileName) {
		byte[] bytes = readFile(path + fileName);
		if (bytes == null) return null;
		String str = new String(bytes);
		return str;
	}

	/**
	 * Synchronized on the FileHndr instance, so only one call per instance runs at a time; it
	 * returns null when the file cannot be opened or read.
	 */
	public synchronized byte[] readFile(String fileDir) {
		byte[]  bytes=null;

		try {
            FileInputStream fis = new FileInputStream(fileDir);

            bytes = new byte[fis.available()];

			fis.read(bytes);
            fis.close();

        }catch(IOException ioe) {
        	ioe.printStackTrace(System.out);
            Log.error(ioe);
        }

		return bytes;
	}

	public boolean deleteFile(String path, String fileName) {
		boolean success = false;
		try {
			if(fileName!=null && path!=null){
				if(hasParentReference(fileName)){
					return false;
				}
				// success becomes true once the one-argument delete runs without an exception,
				// whether or not a file was there; null arguments or a ".." segment return false.
				deleteFile(path + fileName);
				success = true;
			}else{
				return false;
			}
		} catch(IOException ioe) {
			Log.error("FileHndr.deleteFiles() IOException");
			Log.error(ioe);
		} catch (Exception e) {
			Log.error("FileHndr.deleteFiles() Exception");
			Log.error(e);
		}

		return success;
	}

	public boolean deleteFile(String str) throws IOException {
		boolean success = false;
		if (File.separatorChar != '/'){
			str = str.replace(File.separatorChar, '/');
		}

		File file = new File(str);

		// Returns true when the file existed, regardless of what File.delete reports.
		if (file.exists()) {
			file.delete();
			success = true;
		}

		return success;
	}

	public List getFileList(){
		return this.fileList;
	}

	/**
	 * Splits on both slash kinds and trims each segment, so "a/../b", "a\\..\\b" and "a/ .. /b"
	 * are caught, while "a..b" and "...x" are not.
	 */
	private boolean hasParentReference(String name){
		if(name == null){
			return false;
		}
		String[] parts = name.replace('\\', '/').split("/");
		for(int i = 0; i < parts.length; i++){
			if("..".equals(parts[i].trim())){
				return true;
			}
		}
		return false;
	}

	private String formatDir(String dir){
		if(dir == null){
			return null;
		}
		if(!dir.endsWith(File.separator)){
			return dir+File.separator;
		}else{
			return dir;
		}
	}

	/**
	 * 1,048,576 bytes, i.e. 1 MiB per write call in writeFile.
	 */
	private static final int BUFFER_SIZE = 1048576;
	/**
	 * Null until the first writeFiles call with a non-null table.
	 */
	private List fileList;
}
