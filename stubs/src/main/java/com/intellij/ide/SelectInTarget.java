// Stand-in for the host platform: a view that can select what a context names.
package com.intellij.ide;

public interface SelectInTarget {
  boolean canSelect(SelectInContext context);

  void selectIn(SelectInContext context, boolean requestFocus);
}
