package hana.beans.util;

/**
 * Unchecked, so callers need not declare it. Thrown by hana.fw.util.Assert.
 */
public class AssertionFailedException extends RuntimeException {

  public AssertionFailedException() {
  }

  public AssertionFailedException(String detail) {
    super(detail);
  }
}
