/*
 * Trace-type AbstractLogger with prefix "T" and a default mask of 0xffff.
 */
package hana.fw.logger;

import java.io.IOException;

/**
 * 다양한 Trace 계층을 출력가능한 Logger
 */
public class TraceLogger extends AbstractLogger {
  public static final int TRACE_LEVEL_DEFAULT        = 0xffff;

  /**
   * 현재 로거가 저장하는 로그월 레벨
   */
  private int m_log_level;

  public TraceLogger(String filename, boolean isAppend, int rollOverSize, String log_level) throws IOException {
    super(filename, isAppend, rollOverSize, log_level);
  }

  protected String getType() {
    return "TRACE";
  }

  protected String getLoggerName() {
      return "trace_logger";
  }

  public int getDefaultLevel() {
    return TRACE_LEVEL_DEFAULT;
  }

  protected String getPrefix() {
    return "T";
  }

  /**
   * 각 레벨별 상수화
   */
  protected int getSingleLogLevel(String levelName) {
    // Bits per name: TRACE_TRX 2, TRACE_SQL 4, TRACE_POOL 8, TRACE_BEAN 16, TRACE_USER 4096,
    // TRACE_NONE 0; null and unknown names give 0xffff, which covers every listed bit, so a
    // misspelled name turns on all trace output. For example, "TRACE_TRX|TRACE_BEAN" yields 18.
    int level = TRACE_LEVEL_DEFAULT;
    if (levelName == null) {
      level = TRACE_LEVEL_DEFAULT;
    }
    else if (levelName.equalsIgnoreCase("TRACE_NONE")) {
      level = 0;
    }
    else if (levelName.equalsIgnoreCase("TRACE_TRX")) {
      level = 2;
    }
    else if (levelName.equalsIgnoreCase("TRACE_SQL")) {
      level = 4;
    }
    else if (levelName.equalsIgnoreCase("TRACE_POOL")) {
      level = 8;
    }
    else if (levelName.equalsIgnoreCase("TRACE_BEAN")) {
      level = 16;
    }
    else if (levelName.equalsIgnoreCase("TRACE_USER")) {
      level = 4096;
    }
    else {
      level = TRACE_LEVEL_DEFAULT;
    }

    return level;
  }
 
}
