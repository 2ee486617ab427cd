/*
 * Runs an introduce refactoring inside an in-place template in the editor.
 * performInplaceRefactoring declares the variable through the handler, renames it when the
 * template's name differs, and moves the caret to the main occurrence. introduce is the shared
 * step: it runs the handler's doRefactoring in a write command, keeps a smart pointer to the new
 * variable, and points myExpr and its marker at the reference left where the expression stood.
 * restartInplaceIntroduceTemplate reverses that step by deleting the variable and writing
 * myExpressionText back at each usage. It then calls introduce again, with
 * getInplaceIntroduceSettings under the old name.
 */
package com.intellij.lang.javascript.refactoring.introduce;

import com.intellij.codeInsight.template.Expression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.introduce.inplace.InplaceVariableIntroducer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An introduce refactoring finished in place: the handler declares the entity with the initial
 * settings, the name is taken from the template, and a change of the options redoes the introduction.
 */
public abstract class JSBaseInplaceIntroducer<S extends BaseIntroduceSettings> extends InplaceVariableIntroducer<JSExpression> {
  protected final JSBaseIntroduceHandler<? extends PsiElement, S, ? extends JSBaseIntroduceDialog> myIntroduceHandler;
  protected final S myInitialSettings;
  private final JSBaseIntroduceHandler.BaseIntroduceContext<S> myIntroduceContext;
  /**
   * Captured once in the constructor so that the expression can be written back after its
   * occurrences have become references.
   */
  private final String myExpressionText;
  /**
   * Null until the first introduction succeeds; a smart pointer keeps finding the variable through
   * the edits that follow.
   */
  private @Nullable SmartPsiElementPointer<JSVariable> myVariablePointer;
  /**
   * Starts as the initial settings and is replaced on each call of introduce, so
   * isReplaceAllOccurrences reflects the most recent introduction.
   */
  private @NotNull S mySettings;

  protected JSBaseInplaceIntroducer(Project project,
                                    Editor editor,
                                    JSExpression expr,
                                    JSExpression[] occurrences,
                                    FileType promptLanguage,
                                    JSBaseIntroduceHandler<? extends PsiElement, S, ? extends JSBaseIntroduceDialog> handler,
                                    JSBaseIntroduceHandler.BaseIntroduceContext<S> introduceContext) {
    super(project, editor, expr, occurrences);
    myIntroduceHandler = handler;
    myIntroduceContext = introduceContext;
    myInitialSettings = introduceContext.settings;
    mySettings = myInitialSettings;
    myExpressionText = JSIntroducedExpressionUtil.createReplacer(introduceContext.expressionDescriptor).getIntroducedExpressionText();
  }

  /** The settings of a new introduction under [name], with the options chosen now. */
  protected abstract S getInplaceIntroduceSettings(String name);

  public boolean isReplaceAllOccurrences() {
    return mySettings.isReplaceAllOccurrences();
  }

  /** The variable that the introduction declared, or null before it or after it is undone. */
  public @Nullable JSVariable getVariable() {
    return myVariablePointer != null ? myVariablePointer.getElement() : null;
  }

  /** Where the caret stands when the refactoring is finished: at the main occurrence. */
  protected int getCaretOffset() {
    // Falls back to the current caret offset while no marker exists.
    return myExprMarker != null ? myExprMarker.getStartOffset() : myEditor.getCaretModel().getOffset();
  }

  /** Introduces the entity, gives it the template's name and finishes. */
  public boolean performInplaceRefactoring(@Nullable LinkedHashSet<String> nameSuggestions) {
    JSVariable variable = introduce(mySettings, myIntroduceContext.expressionDescriptor, myIntroduceContext.occurrences);
    // Returns false, with nothing renamed, when the handler found no anchor to declare the
    // variable before.
    if (variable == null) return false;
    Expression expression = createTemplateExpression(variable);
    String name = expression != null ? expression.calculateResult() : null;
    // The rename runs in its own write command, and only when the template's result differs from
    // the declared name.
    if (name != null && !name.equals(variable.getName())) {
      WriteCommandAction.runWriteCommandAction(myProject, myIntroduceHandler.getRefactoringName(), null, () -> rename(variable, name));
    }
    myEditor.getCaretModel().moveToOffset(restoreCaretOffset(getCaretOffset()));
    performPostIntroduceTasks();
    return true;
  }

  private @Nullable JSVariable introduce(@NotNull S settings, Pair<JSExpression, TextRange> expressionDescriptor, JSExpression[] occurrences) {
    mySettings = settings;
    PsiFile file = expressionDescriptor.first.getContainingFile();
    int end = expressionDescriptor.first.getTextRange().getEndOffset();
    // This zero-length marker at the expression's end follows the edit. If the expression at
    // 10..20 becomes a one-character reference at 10, the marker moves to 11, and offset 10, one
    // before it, lies inside the reference.
    RangeMarker endMarker = myEditor.getDocument().createRangeMarker(end, end);
    JSBaseIntroduceHandler.BaseIntroduceContext<S> context =
      new JSBaseIntroduceHandler.BaseIntroduceContext<>(expressionDescriptor, occurrences, settings);
    // A list carries the variable out of the lambda, which cannot assign a local.
    List<JSVariable> result = new ArrayList<>();
    WriteCommandAction.runWriteCommandAction(myProject, myIntroduceHandler.getRefactoringName(), null, () -> {
      JSVariable variable = myIntroduceHandler.doRefactoring(context, myProject, myEditor);
      if (variable != null) result.add(variable);
    }, file);
    int offset = endMarker.getEndOffset() - 1;
    if (result.isEmpty()) return null;
    JSVariable variable = result.get(0);
    myVariablePointer = SmartPointerManager.createPointer(variable);
    // the main occurrence is now the reference that stands where the expression stood
    JSExpression reference = PsiTreeUtil.getParentOfType(file.findElementAt(offset), JSExpression.class, false);
    // With no expression found there, myExpr and its marker keep their earlier values.
    if (reference != null) {
      myExpr = reference;
      myExprMarker = createMarker(reference);
    }
    return variable;
  }

  private void rename(@NotNull JSVariable variable, @NotNull String name) {
    // Every reference is gathered first, together with the one at the caret and any extra usages,
    // and only then are they renamed.
    List<PsiReference> references = new ArrayList<>(ReferencesSearch.search(variable).findAll());
    addReferenceAtCaret(references);
    List<Pair<PsiElement, TextRange>> stringUsages = new ArrayList<>();
    collectAdditionalElementsToRename(stringUsages);
    for (PsiReference reference : references) {
      reference.handleElementRename(name);
    }
    for (Pair<PsiElement, TextRange> usage : stringUsages) {
      // An extra usage is renamed only if it is a PsiReference that is still valid; the others are
      // left as they are.
      if (usage.first instanceof PsiReference reference && usage.first.isValid()) reference.handleElementRename(name);
    }
    // The declaration is renamed last, after all its usages.
    variable.setName(name);
  }

  /** Removes the declared entity when the introduction is undone. */
  protected void deleteTemplateField(JSVariable psiField) {
    psiField.delete();
  }

  /** The main occurrence's marker again after the expression is put back. */
  protected void restoreRangesForSubexpression() {
    // Without a valid expression the old marker stays.
    if (myExpr != null && myExpr.isValid()) {
      myExprMarker = createMarker(myExpr);
    }
  }

  /** Undoes the introduction, puts the expression back at its occurrences and introduces again with the options chosen now. */
  protected void restartInplaceIntroduceTemplate() {
    JSVariable variable = getVariable();
    // Nothing is redone once the pointer no longer resolves to a variable.
    if (variable == null) return;
    // Kept so that the new introduction uses the same name.
    String name = variable.getName();
    List<PsiElement> usages = new ArrayList<>();
    // Usages are collected before the write command, while the variable they refer to still
    // exists.
    for (PsiReference reference : ReferencesSearch.search(variable).findAll()) {
      usages.add(reference.getElement());
    }
    WriteCommandAction.runWriteCommandAction(myProject, myIntroduceHandler.getRefactoringName(), null, () -> {
      deleteTemplateField(variable);
      for (PsiElement usage : usages) {
        // A usage made invalid by deleting the declaration or by an earlier replacement is
        // skipped.
        if (!usage.isValid()) continue;
        PsiElement replaced = usage.replace(JSPsiElementFactory.createJSExpression(myExpressionText, usage));
        // replace returns a new element, so myExpr is moved onto it to keep the main occurrence
        // known after the old one is gone.
        if (usage == myExpr) myExpr = (JSExpression)replaced;
      }
    });
    JSExpression expression = getExpr();
    if (expression == null) return;
    PsiElement scope = myIntroduceHandler.findIntroducedScope(expression);
    if (scope == null) return;
    Pair<JSExpression, TextRange> descriptor = Pair.create(expression, null);
    // Occurrences are searched again in the scope, since the earlier ones were replaced by
    // references.
    introduce(getInplaceIntroduceSettings(name), descriptor, myIntroduceHandler.findOccurrences(descriptor, scope));
  }
}
