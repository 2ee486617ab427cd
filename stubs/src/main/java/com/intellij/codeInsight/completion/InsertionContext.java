// Stand-in for the host platform: where a chosen completion item was put: its file, editor and range.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class InsertionContext {
  private final PsiFile myFile;
  private final Editor myEditor;
  private final int myStartOffset;
  /**
   * Edits don't shift it here, unlike the platform's tail offset.
   */
  private int myTailOffset;

  public InsertionContext(PsiFile file, Editor editor, int startOffset, int tailOffset) {
    myFile = file;
    myEditor = editor;
    myStartOffset = startOffset;
    myTailOffset = tailOffset;
  }

  public PsiFile getFile() { return myFile; }

  public com.intellij.openapi.project.Project getProject() { return myFile.getProject(); }

  public Editor getEditor() { return myEditor; }

  public Document getDocument() { return myEditor.getDocument(); }

  public int getStartOffset() { return myStartOffset; }

  public int getTailOffset() { return myTailOffset; }

  public void setTailOffset(int offset) { myTailOffset = offset; }

  /** The character that chose the item; items here are chosen as with Enter. */
  public char getCompletionChar() { return '\n'; }
}
