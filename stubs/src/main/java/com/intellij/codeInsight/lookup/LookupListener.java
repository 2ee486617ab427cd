// Stand-in for the host platform: hears of changes to a completion popup.
package com.intellij.codeInsight.lookup;

public interface LookupListener {
  default void uiRefreshed() {
  }
}
