/*
 * Holds the metadata of one stored file: its original and saved names, size, local path and
 * further optional fields, exposed through plain getters and setters. In this code
 * FileHndr.writeFiles fills the original and saved names, the size and the local path for each
 * file it writes, and collects the results in the list returned by getFileList.
 */
package hana.fw.util;

/**
 * 각 첨부화일의 정보를 가지고 있는 Bean
 */
public class FileInfo{

    /***************************************************
     * CONSTRUCTORS
     ***************************************************/
    public FileInfo(){
    }

    /****************************************************
     * METHODS
     ****************************************************/
	public String getOriginFilename() {
		return originFilename;
	}

	public void setOriginFilename(String originFilename) {
		this.originFilename = originFilename;
	}

    public String getContentType(){
		return contentType;
	}

	public void setContentType(String contentType){
		this.contentType = contentType;
	}

	public String getSavedFilename(){
		return savedFilename;
	}

	public void setSavedFilename(String savedFilename){
		this.savedFilename = savedFilename;
	}

    public byte[] getFileContent(){
		return fileContent;
	}

	public void setFileContent(byte[] fileContent){
		this.fileContent = fileContent;
	}

	public long getFileSize(){
		return fileSize;
	}

	public void setFileSize(long fileSize){
		this.fileSize = fileSize;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getVirtualPath() {
		return virtualPath;
	}

	public void setVirtualPath(String virtualPath) {
		this.virtualPath = virtualPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

    /******************************************************
     * ATTRIBUTES
     ******************************************************/
    String originFilename;
    String contentType;
    /**
     * Differs from originFilename when writeFiles stores the file under a versioned name, e.g.
     * "report_v0.txt" for "report.txt".
     */
    String savedFilename;
    byte[] fileContent;
    /**
     * Byte count after the string content is encoded with the platform default charset, as set by
     * writeFiles.
     */
    long fileSize;
    /**
     * Directory holding the file, without the file name, e.g. filepath + addPath with no trailing
     * slash added.
     */
    String localPath;
    String virtualPath;
    String name;
}
