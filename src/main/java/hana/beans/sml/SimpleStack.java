/*
 * ArrayList-backed LIFO stack: push appends, pop removes the last element, and getTop peeks at it.
 * Both pop and getTop return null on an empty stack instead of throwing.
 */
package hana.beans.sml;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleStack extends ArrayList {

  public SimpleStack() {
    super();
  }

  public SimpleStack(Collection c) {
    super(c);
  }

  public SimpleStack(int initialCapacity) {
    super(initialCapacity);
  }

  public void push(Object element) {
    add(element);
  }

  public Object pop() {
    if (size() == 0) {
      return null;
    }

    return remove(size() - 1);
  }

  public Object getTop() {
    if (size() == 0) {
      return null;
    }

    return get(size() - 1);
  }

}
