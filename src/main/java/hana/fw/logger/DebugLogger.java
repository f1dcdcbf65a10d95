/*
 * Debug-type AbstractLogger with prefix "D" and a default mask of 0xffff, which covers every bit
 * mapped below.
 */
package hana.fw.logger;

import java.io.IOException;

/**
 * 다양한 debug level 을 제공하는 로거
 */
public class DebugLogger extends AbstractLogger {
  public static final int DEBUG_LEVEL_DEFAULT = 0xffff;

  public DebugLogger(String filename, boolean isAppend, int rollOverSize, String log_level) throws IOException {
      super(filename, isAppend, rollOverSize, log_level);
  }

  protected String getType() {
    return "DEBUG";
  }

  protected String getLoggerName() {
      return "debug_logger";
  }

  public int getDefaultLevel() {
    return DEBUG_LEVEL_DEFAULT;
  }

  public String getPrefix() {
    return "D";
  }

  /**
   * 각 레벨별 상수화
   */
  protected int getSingleLogLevel(String levelName) {
    // Bits per name: DEBUG_INFO 1, DEBUG_ERROR 8, DEBUG_WARNING and DEBUG_FATAL both 16,
    // DEBUG_USER 4096; DEBUG_NONE, null and unknown names give 0xffff. So "DEBUG_INFO|DEBUG_ERROR"
    // yields 9, which writes level 8 but not level 16.
    int level = DEBUG_LEVEL_DEFAULT;
    if (levelName == null) {
      level = DEBUG_LEVEL_DEFAULT;
    }
    else if (levelName.equalsIgnoreCase("DEBUG_NONE")) {
      level = DEBUG_LEVEL_DEFAULT;
    }
    else if (levelName.equalsIgnoreCase("DEBUG_INFO")) {
      level = 1;
    }
    else if (levelName.equalsIgnoreCase("DEBUG_WARNING")) {
      level = 16;
    }
    else if (levelName.equalsIgnoreCase("DEBUG_ERROR")) {
      level = 8;
    }
    else if (levelName.equalsIgnoreCase("DEBUG_FATAL")) {
      level = 16;
    }
    else if (levelName.equalsIgnoreCase("DEBUG_USER")) {
      level = 4096;
    }
    else {
      level = DEBUG_LEVEL_DEFAULT;
    }

    return level;
  }
}
