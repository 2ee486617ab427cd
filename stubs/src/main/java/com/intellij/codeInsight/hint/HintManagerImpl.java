// Stand-in for the host platform: the editor hints' manager, here only for the mark of actions that leave hints open.
package com.intellij.codeInsight.hint;

public class HintManagerImpl extends HintManager {
  private static final HintManagerImpl INSTANCE = new HintManagerImpl();

  public static HintManagerImpl getInstanceImpl() {
    return INSTANCE;
  }

  /** Shows [hint] over the text from [start] to [end] in [editor] at [position], running [action] when agreed. */
  public void showQuestionHint(com.intellij.openapi.editor.Editor editor, int start, int end, com.intellij.ui.LightweightHint hint,
                               QuestionAction action, short position) {
    // Only shows the hint; action never runs here, where the platform runs it once the user
    // agrees.
    hint.show();
  }

  /** Marks an action whose performance does not hide the editor's hints. */
  public interface ActionToIgnore {
  }

  /** Where [hint] goes in [editor] for [position]: the position's line and column as a point; no text is laid out here. */
  public static java.awt.Point getHintPosition(com.intellij.ui.LightweightHint hint, com.intellij.openapi.editor.Editor editor,
                                               com.intellij.openapi.editor.LogicalPosition position, @HintManager.PositionFlags short constraint) {
    return new java.awt.Point(position.column, position.line);
  }

  /** How [hint] at [point] of [editor] is shown. */
  public static com.intellij.ui.HintHint createHintHint(com.intellij.openapi.editor.Editor editor, java.awt.Point point, com.intellij.ui.LightweightHint hint,
                                                        @HintManager.PositionFlags short constraint, boolean createInEditorComponent) {
    return new com.intellij.ui.HintHint();
  }

  /** Shows [hint] in [editor] at [point]; no editor is shown here, so the hint is only marked shown. */
  public void showEditorHint(com.intellij.ui.LightweightHint hint, com.intellij.openapi.editor.Editor editor, java.awt.Point point, int flags,
                             int timeout, boolean reviveOnEditorChange, com.intellij.ui.HintHint hintInfo) {
    hint.show();
  }
}
