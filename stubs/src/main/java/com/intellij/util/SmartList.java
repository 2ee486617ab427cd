// Stand-in for the host platform: a list optimised for zero or one items (here a plain ArrayList).
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() { }

  public SmartList(E element) { add(element); }
}
