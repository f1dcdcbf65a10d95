package hana.beans.util;

/**
 * Unchecked, so callers need not declare it. Visible only inside this package.
 */
class AssertionFailedException extends RuntimeException {

  public AssertionFailedException() {
  }

  public AssertionFailedException(String detail) {
    super(detail);
  }
}
