// Stand-in for the host platform: finds what to highlight for the element at the caret; the ranges it finds are kept
// as read usages.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class HighlightUsagesHandlerBase<T extends PsiElement> {
  protected final Editor myEditor;
  protected final PsiFile myFile;
  protected final List<TextRange> myReadUsages = new ArrayList<>();

  protected HighlightUsagesHandlerBase(Editor editor, PsiFile file) {
    myEditor = editor;
    myFile = file;
  }

  public abstract List<T> getTargets();

  protected abstract void selectTargets(List<? extends T> targets, Consumer<? super List<? extends T>> selectionConsumer);

  public abstract void computeUsages(List<? extends T> targets);

  public String getFeatureId() {
    return null;
  }

  /** Marks the text of [element] as a read usage. */
  protected void addOccurrence(PsiElement element) {
    myReadUsages.add(element.getTextRange());
  }

  /** Takes the targets, lets the handler choose among them, and computes the usages of the chosen ones. */
  public void highlightUsages() {
    // Unlike the platform, this skips no null targets and draws no computed usages.
    selectTargets(getTargets(), this::computeUsages);
  }

  public List<TextRange> getReadUsages() {
    return myReadUsages;
  }
}
