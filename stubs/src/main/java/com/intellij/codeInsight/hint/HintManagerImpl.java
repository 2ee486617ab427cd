// Stand-in for the host platform: the editor hints' manager, here only for the mark of actions that leave hints open.
package com.intellij.codeInsight.hint;

public class HintManagerImpl {
  /** Marks an action whose performance does not hide the editor's hints. */
  public interface ActionToIgnore {
  }
}
