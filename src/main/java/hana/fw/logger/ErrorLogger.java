/*
 * Error-type AbstractLogger with prefix "E" and a default mask of 0xffff.
 */
package hana.fw.logger;

import java.io.IOException;

/**
 * 다양한 Error 레벨을 출력가능한 Logger
 */
public class ErrorLogger extends AbstractLogger {

  public static final int ERROR_LEVEL_DEFAULT = 0xffff;

  /**
   * 현재 로거가 저장하는 로그월 레벨
   */
  private int m_log_level = 1;

  public ErrorLogger(String filename, boolean isAppend, int rollOverSize, String log_level) throws IOException {
    super(filename, isAppend, rollOverSize, log_level);
  }

  protected String getLoggerName() {
    return "error_logger";
  }

  protected String getType() {
    return "ERROR";
  }

  public int getDefaultLevel() {
    return ERROR_LEVEL_DEFAULT;
  }

  public String getPrefix() {
    return "E";
  }

  /**
   * 각 레벨별 상수화
   */
  protected int getSingleLogLevel(String levelName) {
    // Bits per name: ERROR_NONE 0, ERROR_ERROR 4, ERROR_WARNING and ERROR_FATAL both 8, ERROR_USER
    // 4096; null and unknown names give 0xffff. "ERROR_NONE" alone yields 0 and suppresses all
    // output, while "ERROR_ERROR|ERROR_FATAL" yields 12.
    int level = ERROR_LEVEL_DEFAULT;
    if (levelName == null) {
      level = ERROR_LEVEL_DEFAULT;
    }
    else if (levelName.equalsIgnoreCase("ERROR_NONE")) {
      level = 0;
    }
    else if (levelName.equalsIgnoreCase("ERROR_WARNING")) {
      level = 8;
    }
    else if (levelName.equalsIgnoreCase("ERROR_ERROR")) {
      level = 4;
    }
    else if (levelName.equalsIgnoreCase("ERROR_FATAL")) {
      level = 8;
    }
    else if (levelName.equalsIgnoreCase("ERROR_USER")) {
      level = 4096;
    }
    else {
      level = ERROR_LEVEL_DEFAULT;
    }

    return level;
  }
}
