// Stand-in for the host platform: the hints shown over editors; no editor is shown here, so there are none to hide.
package com.intellij.codeInsight.hint;

public class HintManager {
  private static final HintManager INSTANCE = new HintManager();

  public static HintManager getInstance() {
    return INSTANCE;
  }

  public void hideAllHints() {
  }

  public static final short ABOVE = 1;

  /** Shows [question] over the text from [start] to [end] in [editor], running [action] when agreed; no editor is shown here. */
  public void showQuestionHint(com.intellij.openapi.editor.Editor editor, String question, int start, int end, QuestionAction action) {
  }

  /** Marks a short that tells where a hint goes relative to its position, such as [ABOVE]. */
  @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
  public @interface PositionFlags {
  }
}
