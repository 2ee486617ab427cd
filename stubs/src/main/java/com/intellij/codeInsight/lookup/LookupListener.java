// Stand-in for the host platform: hears of changes to a completion popup.
package com.intellij.codeInsight.lookup;

public interface LookupListener {
  default void uiRefreshed() {
  }

  /** Called before the item of [event] is inserted; false keeps it from being selected. */
  default boolean beforeItemSelected(LookupEvent event) {
    return true;
  }
}
