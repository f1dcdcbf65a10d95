/*
 * Wraps an Apache Commons Net FTPClient for one server. A constructor stores the host, credentials
 * and directories. connect or passiveConnect must then open the control connection and log in
 * before the transfer and directory methods work, and disconnect or disConnects log out and close.
 * The server's working directory is state that every method shares: getFile, makeDirectory,
 * makeUploadDirectory and changeDirectory move it, and later relative names in storeFile,
 * retrieveFile and deleteFile resolve against where it was left. Each constructor attaches a
 * listener that echoes every command and reply to standard output.
 */
package hana.beans.ftp;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import hana.beans.repository.RequestReference;
import hana.fw.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class FtpClient implements RequestReference 
{
	/**
	 * One FTPClient per instance, so an instance holds a single session and its working directory.
	 */
	FTPClient ftp=null;
	
	String ip = null;
	String user=null;
	String password =null;
	/**
	 * Prefix that receiveFile cuts off the front of each remote path.
	 */
	String homeDir=null;
	/**
	 * Set only by the constructor that takes it, and makeUploadDirectory needs it non-null.
	 */
	String baseDir=null;
	/**
	 * Stays 21 unless the constructor with a port argument is used.
	 */
	int port=21;
	/**
	 * Null until the matching setter is called. putFile and getFile change into these directories
	 * when asked to.
	 */
	String uploadHomeDir = null;
	String downloadHomeDir = null;
	
	public FtpClient(String ip ,String user,String password,String homeDir){
		ftp = new FTPClient();
		ftp.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
		this.ip =ip;
		this.user = user;
		this.password = password;
		this.homeDir = homeDir;
	}
	/**
	 * Note the argument order: baseDir comes before homeDir.
	 */
	public FtpClient(String ip ,String user,String password,String baseDir,String homeDir){
		ftp = new FTPClient();
		ftp.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
		this.ip =ip;
		this.user = user;
		this.password = password;
		this.homeDir = homeDir;
		this.baseDir=baseDir;
	}
	public FtpClient(String ip ,String user,String password,String homeDir,int port){
		ftp = new FTPClient();
		ftp.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
		this.ip =ip;
		this.user = user;
		this.password = password;
		this.homeDir = homeDir;
		this.port = port; 
	}
	
		
	
	
	 /**
	  * Pairs the arrays by index, so targetFiles must be at least as long as srcFiles. A failure
	  * on one pair is logged and the loop goes on with the next.
	  */
	 public void receiveFile( File srcFiles[],File targetFiles[] ){
		for ( int i = 0; i < srcFiles.length; i++ ) {
			try {
				receiveFile( srcFiles[i].getPath(), targetFiles[i].getPath() );
			} catch ( Exception e ) {
				Log.error( e.getMessage() );
			}
		}
	 }
	 /**
	  * homeDir 기준 경로의 원격 파일을 localFile 로 받아 저장한다.
	  *
	  * @param remoteFile
	  * @param localFile
	  * @throws Exception 
	  */
	 public void receiveFile( String remoteFile, String  localFile ) throws Exception 
	 {
		   System.out.println( "Remote system is " + ftp.getSystemName() );
		   ftp.setFileType( ftp.BINARY_FILE_TYPE );
		   // Cuts off as many leading characters as homeDir has, without checking that they match:
		   // homeDir "/home/ftp" and "/home/ftp/a/b.txt" give "/a/b.txt".
		   remoteFile = remoteFile.substring(homeDir.length());
		   File localDir = new File(localFile);
		   
		   // localFile needs a directory part, because a bare file name has no parent and new
		   // File(null) throws NullPointerException.
		   File parent = new File(localDir.getParent());
		   if(!parent.exists()) 
		   {
				  parent.mkdirs();
		   }
		   System.out.println(" Remote File ::: "  + remoteFile + " Local File :: "+ localFile);
		   OutputStream output = new FileOutputStream(localFile);
		   ftp.retrieveFile(remoteFile, output);
		   output.close();
	}
	/**
	 * 로컬 파일 srcFile 을 FTP 서버의 targetFile 로 올린다.
	 *
	 * @param srcFile
	 * @param targetFile
	 * @throws Exception
	 */
	public void sendFile( String srcFile, String   targetFile ) throws Exception 
	{
			// targetFile is resolved by the server against its current working directory unless it
			// is absolute.
			System.out.println( "Remote system is " + ftp.getSystemName() );
			InputStream input = new FileInputStream(srcFile);
			ftp.setFileType( ftp.BINARY_FILE_TYPE );
			ftp.storeFile(targetFile,input);
			input.close();
	}

	/**
	 * FTP 서버의 $userHomeDir/filePath 경로에 있는 xxx.txt 를 클라이언트의
	 * localFullPath 에 받아 저장한다. bCWD 여부에 따라 ftp 서버의 현재 디렉토리를
	 * 서버 설정된 사용자 홈 디렉토리로 이동될 수 있다.
	 * 
	 * @param remoteFile
	 * @param localFile
	 * @param bCWD
	 * @return 다운로드 성공 여부
	 */

	public boolean getFile (String remoteFile, String localFile, boolean bCWD )
	{
		
		// Starts true and is cleared by any failing step. The summary banner below is printed in
		// every case except an early cwd failure.
		boolean getResult = true;
		boolean cwdResult = false;
		String fileName=null;
		try
		{				
			// ftp 서버의 현재 디렉토리를 사용자 홈(파일을 다운받을려고 지정한 경로)으로 이동, 
			if ( bCWD )
			{	
				// downloadHomeDir must have been set through setDownloadHomeDir.
				cwdResult = ftp.changeWorkingDirectory( downloadHomeDir );
				if (  !cwdResult )
				{
					System.out.println( "*******************************************************************" );
					System.out.println( "* FtpClient.getFile() : ERROR : cwd ERROR" );
					System.out.println( "$ cd " + downloadHomeDir );
					System.out.println( "*******************************************************************" );
					return false;
				}
				
				// Walks into each directory of remoteFile relative to downloadHomeDir and stops
				// before the last segment: "a/b/c.txt" leads to cd a, then cd b.
				changeDirectory(remoteFile);
			}
			ftp.setFileType( ftp.BINARY_FILE_TYPE );
			ftp.setFileTransferMode(10);
			
			File localDir= new File(localFile);
			   File parent=new File(localDir.getParent());
			   if(!parent.exists()) {
				   parent.mkdirs();
			   }
			OutputStream output= new FileOutputStream(localFile);
			// Only the name after the last separator is fetched, so without bCWD the working
			// directory must already hold the file. "/" is searched first, and a backslash only
			// when there is no "/".
			int idx=remoteFile.lastIndexOf("/");
			if(idx==-1){
				idx=remoteFile.lastIndexOf("\\");
			}
			if(idx!=-1){
				fileName=remoteFile.substring(idx+1);
				getResult =  ftp.retrieveFile( fileName, output );
				output.close();
			}else{
				output.close();
				getResult=false;
				System.out.println( "* FtpClient.getFile() : ERROR : 다운받을 수  없는 파일입니다." );
			}
		}
		catch ( Exception e )
		{
			getResult = false;
			Log.error(e.getMessage());
		}
		if ( getResult )
		{
			System.out.println( "\n*******************************************************************" );
			System.out.println( "* FtpClient.getFile() : SUCCESS" );
		}
		else				
		{
			System.out.println( "\n*******************************************************************" );
			System.out.println( "* FtpClient.getFile() : ERROR" );
		}
		
		System.out.println( "*\t>>>>> remoteFile   = " + remoteFile );
		System.out.println( "*\t>>>>> localFile    = " + localFile );		
		System.out.println( "*******************************************************************\n" );
		
		return  getResult; 
		
	}//end: getFile
	
	/**
   * FTP 서버의 $userHomeDir/filePath 경로에 srcFullPath 에 있는 xxx.txt 를 올린다.
   * bCWD 여부에 따라 ftp 서버의 현재 디렉토리를 서버 설정된 사용자 홈 디렉토리로 이동될
   * 수 있다.
   *
   * @param srcFile
   * @param targetFile
   * @param bCWD
   * @param homeDir
   * @return 업로드 성공 여부
   */
  
	public boolean putFile( String srcFile, String targetFile, boolean bCWD ,String homeDir)
	{
		boolean putResult = true;
		boolean cwdResult = false;
		try
		{
			// A missing source file throws here, before any server command. The stream is also
			// closed on the cwd failure path.
			InputStream input = new FileInputStream(srcFile);

			// ftp 서버의 현재 디렉토리를 사용자 홈으로 이동,
			if ( bCWD )
			{
				// The homeDir parameter shadows the field, and when it is null uploadHomeDir is
				// used instead.
				if(homeDir==null){
				  cwdResult = ftp.changeWorkingDirectory( uploadHomeDir  );
				}else 
					cwdResult = ftp.changeWorkingDirectory( homeDir );
				if (  !cwdResult )
				{
					System.out.println( "\n*******************************************************************" );
					System.out.println( "* FtpClient.putFile() : ERROR : cwd ERROR" );
					System.out.println( "* $ cd " + uploadHomeDir +" or "+ homeDir  );				
					System.out.println( "*******************************************************************\n"  );
					input.close();
					return false;
				}			
				
			}
			
			ftp.setFileType( ftp.BINARY_FILE_TYPE  );		
			ftp.setFileTransferMode(10);
			// targetFile resolves against the working directory left by the change above, or
			// against the existing one when bCWD is false.
			putResult = ftp.storeFile( targetFile,input);
			input.close();

		}
		catch ( Exception e )
		{
			putResult = false;
			Log.error(e.getMessage());
		}

		if ( putResult )
		{
			System.out.println( "\n*******************************************************************" );
			System.out.println( "* FtpClient.putFile() : SUCCESS" );
		}
		else				
		{
			System.out.println( "\n*******************************************************************" );
			System.out.println( "* FtpClient.putFile() : ERROR" );
		}
		
		System.out.println( "*\t>>>>> srcFile    = " + srcFile );
		System.out.println( "*\t>>>>> targetFile = " + targetFile );		
		System.out.println( "*******************************************************************\n" );
		
		return  putResult;
		
	}//end: putFile
	/**
	 * 경로의 디렉토리를 한 단계씩 만들고 그 디렉토리로 이동한다.
	 * 마지막 구분자 뒤의 이름은 파일명으로 보고 만들지 않는다.
	 */
	 
	public  void makeDirectory(String targetFile) throws Exception {
		
		  String subDir=null;
		  String parentDir=null;
		  // Collapses doubled separators: "a//b" becomes "a/b", and two backslashes become one.
		  targetFile=targetFile.replaceAll("//", "/");
		  targetFile=targetFile.replace("\\\\", "\\");
		  // Splits at the first separator: "/" if one is present anywhere, otherwise a backslash.
		  // A path with neither is taken as the file name and ends the recursion.
		  int idx=targetFile.indexOf("/");
		  if(idx==-1){
			  idx=targetFile.indexOf("\\");
		  }
		  if(idx==-1){
			  return ;
		  }
		  parentDir=targetFile.substring(0,idx);
		  subDir=targetFile.substring(idx+1);
		  System.out.println("\n*******************************************************************");
		  System.out.println(">>>>> parentDir : "+ parentDir);
		  System.out.println(">>>>> subDir    : "+ subDir);
		  System.out.println("*******************************************************************\n");
		  // Each level makes the directory, enters it and recurses on the rest. "x/y/f.txt"
		  // creates and enters x, then y, and stops at "f.txt", which leaves the working directory
		  // inside y.
		  ftp.makeDirectory(parentDir);
		  ftp.changeWorkingDirectory(parentDir);
		  makeDirectory(subDir);
		
	  }
	/**
	 * baseDir 아래에 uploadDir 경로의 디렉토리를 만든다.
	 *
	 * @param uploadDir
	 * @throws Exception 
	 */
	public void makeUploadDirectory(String uploadDir) throws Exception{
	   
		ftp.changeWorkingDirectory(baseDir);
		// uploadDir must start with baseDir. With baseDir "/up" and uploadDir "/up/a/b", curDir
		// becomes "a/b": a is created and entered, while b is treated as a file name and not
		// created.
		String curDir =uploadDir.substring(baseDir.length());
		
		// Dropping the leading "/" keeps the first segment from being empty.
		if(curDir.startsWith("/")){
			curDir=curDir.substring(1);
		}
		makeDirectory(curDir);
		
	}
	/**
	 * The same walk as makeDirectory, but it only changes directory, with no creating and no
	 * separator normalising, and the last segment is left as the file name.
	 */
	public void changeDirectory(String srcFile) throws Exception {
		
		  String subDir=null;
		  String parentDir=null;
		  int idx=srcFile.indexOf("/");
		  if(idx==-1){
			  idx=srcFile.indexOf("\\");
		  }
		  if(idx==-1){
			  return ;
		  }
		  parentDir=srcFile.substring(0,idx);
		  subDir=srcFile.substring(idx+1);
		  System.out.println("\n*******************************************************************");
		  System.out.println(">>>>> parentDir : "+ parentDir);
		  System.out.println(">>>>> subDir    : "+ subDir);
		  System.out.println("*******************************************************************\n");
		  ftp.changeWorkingDirectory(parentDir);
		  changeDirectory(subDir);
		 
	}

	/**
	 * Logs and returns false on an exception. The name resolves against the current working
	 * directory.
	 */
	public boolean deleteFile(String fileName){
		try{
			return ftp.deleteFile(fileName);
		}
		catch(Exception e){
			Log.error(e.getMessage());
			return false;
		}
	}
	
    public boolean changeWorkingDirectory(String targetPath){
    	try{
    		return ftp.changeWorkingDirectory(targetPath);
    	}catch(Exception e){
    		Log.error(e.getMessage());
    	}
		return false;
    }

	/**
	 * Open a connection to a FTP server and login
	 * 
	 * @return
	 */
	public boolean connect() {
		try{
			// Connects in the client's default active mode; passiveConnect is the passive variant.
			ftp.connect( ip, port );
			
			System.out.println( "Connected to " + ip + "." );
			int reply = ftp.getReplyCode();
			 if( !FTPReply.isPositiveCompletion( reply ) ){
			        ftp.disconnect();
			        System.err.println( "FTP server refused connection." );
			        return false;
		     }
			 // Applies to the socket that is already open, so it follows connect. Reads then time
			 // out after 10000 ms, that is 10 seconds.
			 ftp.setSoTimeout(10000);
			 if( !ftp.login( user,  password )){
				    ftp.logout();
				    ftp.disconnect();
				    System.err.println( "FTP server refused login." );
				    return false;
				}
		}catch(Exception e){
			// Any exception closes a half-open connection before returning false.
			if (ftp.isConnected()) {
		        try {
		            ftp.disconnect();
		        } catch (IOException f) { }
		                  
		    }
			System.err.println( "Could not connect to server." );
			return false;
		}
	  return true;
	}
	
    /**
     * 접속 후 로그인하고 로컬 패시브 모드로 전환한다.
     */
    public boolean passiveConnect() {
	    // Unlike connect, sets no read timeout. It switches to local passive mode only after a
	    // successful login, so data connections are then opened from this side to the server.
	    try{
		    ftp.connect( ip, port );
			
			System.out.println( "Connected to " + ip + "." );
			int reply = ftp.getReplyCode();
			if( !FTPReply.isPositiveCompletion( reply ) ){
			   ftp.disconnect();
			   System.err.println( "FTP server refused connection." );
				 
			   return false;
		     }
		     if( !ftp.login( user, password )){
			      ftp.logout();
			      ftp.disconnect();
			      System.err.println( "FTP server refused login." );
			      return false;
		     }
			
		     // Enters passive mode
			 ftp.enterLocalPassiveMode();
			 return true;
			}catch(Exception e){
				if (ftp.isConnected()) {
			        try {
			           ftp.disconnect();
			        } catch (IOException f) {}
			    }
				System.err.println( "Could not connect to server." );
			}
			return false;
		}

	/**
	 * Disconnect the FTP connection
	 */
	public void disconnect() {
		if ( ftp.isConnected() ) {
			try {
				ftp.logout();
				ftp.disconnect();
			} catch( IOException ioe ) {}
		}
	}//end: disconnect
	/**
	 * Unlike disconnect, reports whether logout succeeded, and returns true when nothing was
	 * connected.
	 */
	public boolean disConnects(){
		boolean result=true;
		 if ( ftp.isConnected() ) {
			try {
				result=ftp.logout();
				ftp.disconnect();
			} catch( IOException ioe ) {}
		 }
		 return result;	
	}
	public void setUploadHomeDir(String uploadHomeDir)
	{
		this.uploadHomeDir = uploadHomeDir;
	}
	
	public void setDownloadHomeDir(String downloadHomeDir)
	{
		this.downloadHomeDir = downloadHomeDir;
	}
	
	/**
	 * Expects host, port, user, password, homeDir, a remote path starting with homeDir, and a
	 * local path. It connects in active mode and downloads with receiveFile.
	 */
	public static void main(String[] args){
		if(args.length < 7){
			System.out.println("Usage: FtpClient <host> <port> <user> <password> <homeDir> <remoteFile under homeDir> <localFile>");
			return;
		}
		String ip=args[0];
		String user=args[2];
		String password=args[3];
		String homeDir=args[4];
		int port=Integer.parseInt(args[1]);
		FtpClient ftpClient=new FtpClient(ip,user,password,homeDir,port);
		if(!ftpClient.connect()){
		   System.out.println("Ftp server ["+ip+"] connect Fail !!");
		   return;
		}
		// file download
	    try{
	       
	       ftpClient.receiveFile(args[5],args[6]);
	   
	        ftpClient.disconnect();
		}catch(Exception e){
			Log.error(e.getMessage());
		}
	
	}
	
}
