/*
 * Writes timestamped, prefixed log lines to a file or the console, filtered by a bit mask, and
 * renames the file aside once it reaches a byte size. The constructor opens the writer, then
 * records the name and roll size, resolves the File used for length checks and builds the mask
 * from the level string through the subclass's getSingleLogLevel. Subclasses supply the header
 * type, the line prefix, the default level and that name-to-bit mapping. Each println checks the
 * mask, writes, checks the size and flushes under the instance lock.
 */
package hana.fw.logger;

import hana.fw.version.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

public abstract class AbstractLogger {
  private PrintWriter m_writer;
  private DateFormat m_standard_date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
  /**
   * Suffix for a rolled-over file, so app.log is renamed to app.log.<yyyyMMdd.HHmmss>.
   */
  private DateFormat m_rollover_date = new SimpleDateFormat("yyyyMMdd.HHmmss");
  private int m_rollOverSize;
  private File m_current_log_file;
  private String m_filename;

  /**
   * 로거가 초기화 되었는지를 나타냄
   */
  private boolean m_alive;

  /**
   * 현재 로거가 저장하는 로그월 레벨
   */
  private int m_log_level;
  
  protected abstract int getSingleLogLevel(String logName);
  
  protected abstract String getLoggerName();
  
  protected abstract String getType();
  
  protected abstract int getDefaultLevel();
  
  protected abstract String getPrefix();

  public AbstractLogger(String filename, boolean isAppend, int rollOverSize, String log_level) throws IOException {
    open(filename, isAppend);
    m_filename = filename;
    m_rollOverSize = rollOverSize;
    setRollOverSetting();
    m_log_level = getLogLevel(log_level);
  }

  protected void open(String filename, boolean isAppend) throws IOException {
    try {
      if (filename != null) {
        String normalizedName = filename.toLowerCase().trim();
        // The name is compared lower-cased and trimmed, so " STDOUT " writes to System.out; any
        // other name is opened as a file, appended to or truncated according to isAppend, and only
        // files get the header.
        if ("stderr".equals(normalizedName)) {
          m_rollOverSize = 0;
          m_writer = new PrintWriter(System.err);
          setAlive(true);
        }
        else if ("stdout".equals(normalizedName)) {
          m_rollOverSize = 0;
          m_writer = new PrintWriter(System.out);
          setAlive(true);
        }
        else {
          m_writer = new PrintWriter(new FileOutputStream(filename, isAppend));
          setAlive(true);
          printHeader();
        }
      }
    }
    catch (IOException ioexception) {
      Log.error(ioexception.getMessage());
      setAlive(false);
      throw ioexception;
    }
  }

  protected void printHeader() {
    if (getAlive()) {
      m_writer.println("# Starting " + getType() + " stream at " + m_standard_date.format(Calendar.getInstance().getTime()));
      m_writer.println("# " + Version.getVersion());
      m_writer.flush();
    }
  }

  protected PrintWriter getWriter() {
    return m_writer;
  }

  protected void setWriter(PrintWriter writer) {
    if (writer != null) {
      setAlive(true);
      m_writer = writer;
    }
  }

  protected void setAlive(boolean alive) {
    m_alive = alive;
  }

  protected boolean getAlive() {
    return m_alive;
  }

  protected void println(Object obj) {
    // The line takes the subclass default level; for the loggers shown that is 0xffff, which
    // passes whenever the mask has any of its low 16 bits set.
    println(getDefaultLevel(), obj);
  }

  protected synchronized void println(int level, Object obj) {
    if (getAlive() && m_writer != null && isEnabledLevel(level)) {
      m_writer.print("[" + getPrefix() + ":" + m_standard_date.format(Calendar.getInstance().getTime()) + "] ");
      if (obj == null) {
        m_writer.println("Null");
      }
      else if (obj instanceof Throwable) {
        ((Throwable) obj).printStackTrace(m_writer);
      }
      else {
        m_writer.println(obj.toString());
      }
      rollOverBySize(m_rollOverSize);
      m_writer.flush();
    }
  }

  public void rollOverBySize(int size) {
    // Compares the current file's length with m_rollOverSize: with 1048576, a file of 1048576
    // bytes or more is rolled over, and a size of 0 or less never rolls.
    if (getAlive() && m_rollOverSize > 0 && m_filename != null) {
      long length = m_current_log_file.length();
      if (length >= m_rollOverSize) {
        rollOver();
      }
    }
  }
  
  private void rollOver() {
    if( !m_current_log_file.exists() ) {
      return;
    }

    try {
      File file = new File(m_filename + "." + m_rollover_date.format(Calendar.getInstance().getTime()));
      // The writer is closed before the rename, then the base name is reopened without append,
      // which starts an empty file with a fresh header; any failure is passed to Log.error.
      close(true);
      m_current_log_file.renameTo(file);
      // 기존 로그파일의 이름을 바꾼 뒤 새로운 로그파일을 연다.
      open(m_filename, false);
      setRollOverSetting();
    } catch (Throwable throwable) {
      Log.error(throwable.getMessage());
    }
  }

  private void setRollOverSetting() {
    if (m_rollOverSize > 0 && m_filename != null) {
      m_current_log_file = new File(m_filename);
    }
  }

  public int getLogLevel(String logLevel) {
    int level = 0;
    if (logLevel == null) {
      level = getDefaultLevel();
    }
    else {
      // Each "|"-separated name adds its bit: "TRACE_SQL|TRACE_POOL" on a TraceLogger gives
      // 4+8=12. The bits are summed, not OR-ed, so "TRACE_SQL|TRACE_SQL" gives 8. An empty string
      // yields 0 and disables every level.
      StringTokenizer st = new StringTokenizer(logLevel, "|");
      while (st.hasMoreTokens()) {
        level += getSingleLogLevel(st.nextToken().trim());
      }
    }
    return level;
  }

  public boolean isEnabledLevel(int level) {
    return (level & m_log_level) != 0;
  }

  public void close() {
    // Only stops println from writing; the stream itself is flushed and closed by close(boolean).
    setAlive(false);
  }

  protected void close(boolean flag) {
    if (m_writer != null) {
      m_writer.flush();
      m_writer.close();
      m_writer = null;
    }
  }

  protected void finalize() throws java.lang.Throwable {
    close();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("filename = " + m_filename + "\n");
    sb.append("alive = " + m_alive + "\n");
    sb.append("rollOverSize = " + m_rollOverSize + "\n");
    sb.append("Log Level = " + m_log_level + "\n");
    sb.append("Type = " + getType());
    return sb.toString();
  }
}
