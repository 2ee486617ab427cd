// Stand-in for the host platform: a project listener told when the poly-symbols context of the project may have changed.
package com.intellij.polySymbols.context;

public interface PolyContextChangeListener {
  void contextMayHaveChanged();
}
