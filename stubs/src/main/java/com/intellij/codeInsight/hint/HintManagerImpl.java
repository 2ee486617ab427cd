// Stand-in for the host platform: the editor hints' manager, here only for the mark of actions that leave hints open.
package com.intellij.codeInsight.hint;

public class HintManagerImpl {
  private static final HintManagerImpl INSTANCE = new HintManagerImpl();

  public static HintManagerImpl getInstanceImpl() {
    return INSTANCE;
  }

  /** Shows [hint] over the text from [start] to [end] in [editor] at [position], running [action] when agreed. */
  public void showQuestionHint(com.intellij.openapi.editor.Editor editor, int start, int end, com.intellij.ui.LightweightHint hint,
                               QuestionAction action, short position) {
    hint.show();
  }

  /** Marks an action whose performance does not hide the editor's hints. */
  public interface ActionToIgnore {
  }
}
