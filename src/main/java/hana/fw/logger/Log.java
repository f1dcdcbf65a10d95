package hana.fw.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * <code>Log</code> Util Class 는 log4j 를 이용한 Logging 을 가능하도록 함.
 * Singleton System.properties 에 root logger 와 appender 에 대한 설정이 필요함.
 *
 */
public class Log {

  /**
   * <code>Logger</code>의 Instance Variable.
   */
  private Logger logger = Logger.getLogger(Log.class);

  /**
   * <code>Logger</code>의 Instance 1개만 생성.
   */
  private static Log instance;

  /**
   * 외부에서 생성하지 못하도록 막음.
   */
  private Log() {
  }

  /**
   * 하나의 <code>Logger</code> 를 생성.
   */
  private static Log getInstance() {
      // Not synchronized, so two threads may each create an instance. Both wrap the same log4j
      // logger, since log4j returns one Logger per name.
      if (instance == null)
          instance = new Log();
      return instance;
  }

  /**
   * Fatal 레벨을 설정하고 메시지와 Throwable 객체를 출력.
   * @param message - 출력할 output.
   * @param e - Throwable Object.
   */
  public static void fatal(Object message, Throwable e) {
      // The Throwable goes to log4j unchanged, so the appender's layout formats it.
      getInstance().logger.fatal(message, e);
  }

  /**
   * Fatal 레벨을 설정하고 메시지를 출력.
   * @param message - 출력할 output.
   */
  public static void fatal(Object message) {
    // An Exception passed as the message is logged as its full stack trace text instead of its
    // toString. Other objects, including Errors, pass through as they are.
    if (message instanceof Exception) {
      StringWriter sw = new StringWriter();
      ((Exception) message).printStackTrace(new PrintWriter(sw));
      String exceptionAsStrting = sw.toString();
      getInstance().logger.fatal(exceptionAsStrting);
    } else {
      getInstance().logger.fatal(message);
    }
  }

  /**
   * Debug 레벨을 설정하고 메시지를 출력.
   * @param message - 출력할 output.
   */
  public static void debug(Object message) {
    if (message instanceof Exception) {
      StringWriter sw = new StringWriter();
      ((Exception) message).printStackTrace(new PrintWriter(sw));
      String exceptionAsStrting = sw.toString();
      getInstance().logger.debug(exceptionAsStrting);
    } else {
        getInstance().logger.debug(message);
    }
  }

  /**
   * Trace 레벨을 설정하고 메시지를 출력.
   * @param message - 출력할 output.
   */
  public static void trace(Object message) {
      // Unlike the other methods, an Exception here is passed as a plain object, with no
      // stack-trace conversion.
      getInstance().logger.trace(message);
  }

  /**
   * Error 레벨을 설정하고 메시지를 출력.
   * @param message - 출력할 output.
   */
  public static void error(Object message) {
    if (message instanceof Exception) {
      StringWriter sw = new StringWriter();
      ((Exception) message).printStackTrace(new PrintWriter(sw));
      String exceptionAsStrting = sw.toString();
      getInstance().logger.error(exceptionAsStrting);
    } else {
      getInstance().logger.error(message);
    }
  }

  /**
   * Info 레벨을 설정하고 메시지를 출력.
   * @param message - 출력할 output.
   */
  public static void info(Object message) {
    if (message instanceof Exception) {
      StringWriter sw = new StringWriter();
      ((Exception) message).printStackTrace(new PrintWriter(sw));
      String exceptionAsStrting = sw.toString();
      getInstance().logger.info(exceptionAsStrting);
    } else {
      getInstance().logger.info(message);
    }
  }

  /**
   * Warning 레벨을 설정하고 메시지를 출력.
   * @param message - 출력할 output.
   */
  public static void warn(Object message) {
    if (message instanceof Exception) {
      StringWriter sw = new StringWriter();
      ((Exception) message).printStackTrace(new PrintWriter(sw));
      String exceptionAsStrting = sw.toString();
      getInstance().logger.warn(exceptionAsStrting);
    } else {
      getInstance().logger.warn(message);
    }
  }

} // end of class
