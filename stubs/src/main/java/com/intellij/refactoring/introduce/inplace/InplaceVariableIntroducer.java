// Stand-in for the host platform: an introduce refactoring finished in place in the editor; it keeps the
// introduced expression, a marker of its range and its occurrences. Without a live template here, the
// name is taken as given.
package com.intellij.refactoring.introduce.inplace;

import com.intellij.codeInsight.template.Expression;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

public abstract class InplaceVariableIntroducer<E extends PsiElement> {
  protected static final Logger LOG = Logger.getInstance(InplaceVariableIntroducer.class);

  protected final Project myProject;
  protected final Editor myEditor;
  protected E myExpr;
  protected RangeMarker myExprMarker;
  protected E[] myOccurrences;

  protected InplaceVariableIntroducer(Project project, Editor editor, E expr, E[] occurrences) {
    myProject = project;
    myEditor = editor;
    myExpr = expr;
    myOccurrences = occurrences;
    myExprMarker = expr != null ? createMarker(expr) : null;
  }

  public E getExpr() {
    return myExpr != null && myExpr.isValid() ? myExpr : null;
  }

  /** A marker of [element]'s range in the editor's document, or a plain range when there is none. */
  protected RangeMarker createMarker(PsiElement element) {
    TextRange range = element.getTextRange();
    Document document = myEditor != null ? myEditor.getDocument() : null;
    if (document != null) return document.createRangeMarker(range);
    // Without a document this stub gives a fixed range that does not move with edits; the platform
    // always marks the editor's document.
    return new RangeMarker() {
      @Override
      public int getStartOffset() {
        return range.getStartOffset();
      }

      @Override
      public int getEndOffset() {
        return range.getEndOffset();
      }
    };
  }

  /** The options shown beside the name while it is edited; none by default. */
  protected JComponent getComponent() {
    return null;
  }

  /** Where the caret goes when the refactoring is finished. */
  protected int restoreCaretOffset(int offset) {
    return offset;
  }

  /** The name the template starts with for [selectedElement]; null for the suggested one. */
  protected Expression createTemplateExpression(PsiElement selectedElement) {
    return null;
  }

  /** Adds the reference at the caret to the ones renamed with the new entity. */
  protected void addReferenceAtCaret(Collection<? super PsiReference> refs) {
    if (myEditor == null || myEditor.getDocument() == null) return;
    PsiElement expr = getExpr();
    PsiReference reference = expr != null && expr.getContainingFile() != null
                             ? expr.getContainingFile().findReferenceAt(myEditor.getCaretModel().getOffset()) : null;
    if (reference != null) refs.add(reference);
  }

  /** Ranges in elements that are no references but name the new entity too. */
  protected void collectAdditionalElementsToRename(List<? super Pair<PsiElement, TextRange>> stringUsages) {
  }

  /** Runs after the refactoring is finished. */
  protected void performPostIntroduceTasks() {
  }
}
