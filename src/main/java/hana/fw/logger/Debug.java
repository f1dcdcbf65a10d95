/*
 * Appends timestamped messages and exception stack traces to a file named after the current day,
 * under the path returned by Request.request plus "/logs". The single instance comes from the
 * synchronized getInstance. Each debug call first runs validCheck, which moves to a new day's file
 * once the date changes, then printLog builds the line in a byte buffer and writes it with a CRLF
 * ending.
 */
package hana.fw.logger;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * 개발 과정 중의 적극적인 Debugging 을 도울 수 있는 Debugging Class
 */
public class Debug implements RequestReference {
  public boolean m_bWriteFile = true;
  private OutputStream out;
  private DateFormat df;
  private boolean usingDebug = true;
  private String logFilePath = null;
  private static Debug debug;
  private File logFile = null;

  Debug() {
    try {
        df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        Hashtable data = new Hashtable();
        data.put("TARGET", "TEMPFILE");
      logFilePath = (String) Request.request(Request.SYSTEM, 
                                            "REPOSITORY_PATH", 
                                            data) + "/logs";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String fileName = formatter.format(Calendar.getInstance().getTime());
        // The directory is created if needed and the file opened for append, so a restart on the
        // same day adds to that day's file; any exception here, including one from Request, goes
        // to Log.error and leaves out null.
        if (usingDebug && m_bWriteFile) {
          logFile = new File(logFilePath, fileName);
            if (! logFile.getParentFile().exists() ) {
                logFile.getParentFile().mkdirs();
            }
          out = new FileOutputStream(logFile, true);
        }
    } catch (Exception e) {
        Log.error(e.getMessage());
    }
  }

  private boolean validCheck(Object msg) {
    // Returns false, after still handing the message to printLog, only when debugging is off and
    // either the message or the stream is null.
    if (!usingDebug && (msg == null || out == null)) {
      printLog(msg);
      return false;
    }
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    String fileName = formatter.format(Calendar.getInstance().getTime());
    // When the day changes, the new stream is opened before the old one is closed, so a failed
    // open leaves out on the previous stream.
    if (logFile != null && !logFile.getName().equals(fileName)) {
        try {
            logFile = new File(logFilePath, fileName);
            OutputStream previous = out;
            out = new FileOutputStream(logFile, true);
            if (previous != null) {
                previous.close();
            }
        } catch (Exception e) {
            Log.error(e.getMessage());
        }
    }

    return true;
  }

  public void debug(String logStr) {
    if (!validCheck(logStr))
      return;

    printLog(logStr);
  }

  public void debug(Exception e) {
    if (!validCheck(e))
      return;

    printLog(e);
  }

  private void printLog(Object o) {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      bos.write('[');
      bos.write(df.format(Calendar.getInstance().getTime()).getBytes());
      bos.write(']');
      bos.write(' ');

      // An object that is neither null, a String nor an Exception gets only the timestamp prefix;
      // text is encoded with the platform default charset.
      if (o == null) {
        bos.write("null".getBytes());
      } else if (o instanceof String) {
        bos.write(o.toString().getBytes());
      } else if (o instanceof Exception) {
        ((Exception) o).printStackTrace(new PrintStream(bos));
      }

      if (m_bWriteFile) {
        bos.write(13);
        bos.write(10);
        bos.writeTo(out);
      }
    } catch (IOException ioe) {  // IO 관련 예외처리
        System.out.println("Debug.printLog(..) IO Err : " + ioe.getMessage());
        Log.error(ioe.getMessage());
    } catch (Exception e) { // 그외 예외처리
        System.out.println("Debug.printLog(..) Err : " + e.getMessage());
        Log.error(e.getMessage());
    }
  }

  public synchronized static Debug getInstance() {
    if (debug == null) {
      debug = new Debug();
    }
    return debug;
  }
}
