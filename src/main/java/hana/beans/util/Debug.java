/*
 * Writes timestamped debug lines and exception stack traces to a deploy log file, with an optional
 * console echo. All state is static. The static initializer opens the stream before any debug call
 * returns. Each debug call is validated by validCheck, then printLog builds the entry in memory
 * and writes it out in one piece.
 */
package hana.beans.util;

import hana.beans.repository.Request;
import hana.fw.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Simple file logger for debug-only purpose.
 *
 * Usage : Log all the log strings written into the ByteArrayOutputStream
 * i.e. obj should be either [String] or any instance of [Exception]
 *
 *    Debug.debug(..)
 */
public class Debug {
	public static boolean m_bWriteFile    = true;
	public static boolean m_bPrintConsole = false;
	
  private static OutputStream out;
  /**
   * Declared above the static block, so it is already set when that block calls debug.
   */
  private static DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);

  /**
   * Does nothing itself. The first call loads the class, which runs the static block that opens
   * the log.
   */
  public static void init() { return; }

  public final static String NO_LOG_OPTION = "-NOLOG";
  
  static {
    File logFile = null;

    try {
    	// the deploy log goes under TEMPFILE_ROOT/logs on this machine
    	String m_logFilePath = Request.getProperty("TEMPFILE_ROOT") + File.separator + "logs"
    										+ File.separator
    										+ "hiskynet_deploy.log"; 
    	if (m_bWriteFile) {
    		System.out.println(m_logFilePath);
    		logFile = new File(m_logFilePath);
    		logFile.getParentFile().mkdirs();
    		
    		// append while the log is under 15 MB, otherwise start over
    		if (logFile.length() < 15 * 1024 * 1024) {
    			out = new FileOutputStream(logFile, true);
    		} else {
    			out = new FileOutputStream(logFile);
    		}
    	}
    } catch (Exception e) {
      // On failure out stays null, and every later entry goes through validCheck's null branch.
      Log.error(e.getMessage());
    }

    debug("--------------------------- Hiskynet Deploy Log initializing... ---------------------------");
    debug("File log : [" + m_bWriteFile + "] Console log : [" + m_bPrintConsole + "]");
    
    if (logFile != null) {
      debug("logFile:["+ logFile.getAbsolutePath() + "]  size:["+ logFile.length()+" bytes]");
    }
  }

  /**
   * For a null object or null stream, the object is still passed to printLog once and false is
   * returned. The debug method then skips its own printLog call, so the entry is not written
   * twice.
   */
  private static boolean validCheck(Object obj) {
	if (obj == null || out == null) {
		printLog(obj);
		return false;
	}
    return true;
  }

  public static void debug(String logStr) {
    if (!validCheck(logStr)) return;
    printLog(logStr);
  }

  public static void debug(Exception e) {
    if (!validCheck(e)) return;
    printLog(e);
  }

  private static void printLog(Object obj) {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      bos.write('[');
      bos.write(df.format(Calendar.getInstance().getTime()).getBytes());
      bos.write(']');
      bos.write(' ');

      if (obj == null) {
    	  bos.write("null".getBytes());
      }
      else if (obj instanceof String) {
        bos.write(obj.toString().getBytes());
      }
      else if (obj instanceof Exception) {
        ((Exception)obj).printStackTrace(new PrintStream(bos));
      }

	  // File entries end with CR LF. The console branch below adds a further newline to the same
	  // buffer.
	  if (m_bWriteFile) {
		  bos.write('\r');
		  bos.write('\n');
		  bos.writeTo(out);
	  }

	  if (m_bPrintConsole) {
		  bos.write('\n');
		  System.out.print(bos.toString());
	  }
    }
	catch (IOException ioe) {
		System.out.println("Debug.printLog(..) IO Err : " + ioe.getMessage());
		Log.error(ioe.getMessage());
	}
	catch (Exception e) {
		System.out.println("Debug.printLog(..) Err : " + e.getMessage());
		Log.error(e.getMessage());
	}
  }
}
