package com.intellij.lang.javascript.refactoring.introduce;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.JSIntroduceTargetChooser;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The introduce refactorings (variable, field, parameter): finds the expression at the selection or
 * caret and its occurrences in the scope, asks for the settings in place or in a dialog, declares the
 * new entity before the anchor, and replaces the occurrences with references to it.
 */
public abstract class JSBaseIntroduceHandler<T extends PsiElement, S extends BaseIntroduceSettings, D extends JSBaseIntroduceDialog>
  implements RefactoringActionHandler {
  protected static final Logger LOG = Logger.getInstance(JSBaseIntroduceHandler.class);

  private final @Nullable JSIntroduceTargetChooser<JSExpression> myIntroducedExpressionChooser;

  protected JSBaseIntroduceHandler(@NotNull JSIntroduceTargetChooser<JSExpression> introducedExpressionChooser) {
    myIntroducedExpressionChooser = introducedExpressionChooser;
  }

  protected JSBaseIntroduceHandler() {
    myIntroducedExpressionChooser = null;
  }

  /** The expression being introduced, its occurrences, and what the user asked for. */
  public static class BaseIntroduceContext<S extends BaseIntroduceSettings> {
    public final @NotNull Pair<JSExpression, TextRange> expressionDescriptor;
    public final JSExpression @NotNull [] occurrences;
    public final @NotNull S settings;

    public BaseIntroduceContext(@NotNull Pair<JSExpression, TextRange> expressionDescriptor,
                                JSExpression @NotNull [] occurrences,
                                @NotNull S settings) {
      this.expressionDescriptor = expressionDescriptor;
      this.occurrences = occurrences;
      this.settings = settings;
    }
  }

  /** The settings of an in-place introduce, and the names offered for the new entity. */
  public interface InplaceSettings<S extends BaseIntroduceSettings> {
    String[] getSuggestedNames();

    S getSettings();
  }

  public @Nullable String getRefactoringId() {
    return null;
  }

  protected abstract @NotNull String getRefactoringName();

  protected abstract String getCannotIntroduceMessagePropertyKey();

  protected abstract String getCannotIntroduceVoidExpressionTypeMessagePropertyKey();

  /** The text of the declaration that [context] asks for, to be put before [anchor]. */
  protected abstract String getDeclText(BaseIntroduceContext<S> context, T anchor);

  protected abstract D createDialog(Project project, JSExpression initializer, JSExpression[] occurrences, PsiElement scope);

  protected abstract InplaceSettings<S> getInplaceSettings(Pair<JSExpression, TextRange> expr,
                                                           JSExpression[] occurrences,
                                                           PsiElement scope,
                                                           OccurrencesChooser.ReplaceChoice choice);

  protected abstract JSBaseInplaceIntroducer<S> createInplaceIntroducer(BaseIntroduceContext<S> context,
                                                                        PsiElement scope,
                                                                        Editor editor,
                                                                        Project project,
                                                                        JSExpression[] occurrences,
                                                                        Runnable cleanup);

  /** Whether the refactoring runs without asking anything. */
  protected boolean isSilent() {
    return false;
  }

  protected boolean canInplaceIntroduceForSubexpression() {
    return false;
  }

  /** Whether the settings are asked for in place in the editor rather than in a dialog. */
  protected boolean isInplaceIntroduce(final Editor editor, final PsiElement scope, final PsiFile file) {
    return editor != null;
  }

  /** The scope to introduce in when the expression awaits: where the await may stay. */
  protected JSExecutionScope getScopeWhenHavingAwait(JSExecutionScope scope) {
    return scope;
  }

  /** Whether [expression] is a reference to a variable, which only all its occurrences together may replace. */
  public static boolean introduceOverVariableNameRef(@NotNull JSExpression expression) {
    // Only an unqualified name resolving to a variable counts; "a.b" does not.
    return expression instanceof JSReferenceExpression reference && reference.getQualifier() == null &&
           reference.resolve() instanceof JSVariable;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    if (editor == null || file == null) return;
    SelectionModel selectionModel = editor.getSelectionModel();
    // With no selection the range is empty, start equal to end, at the caret.
    int start = selectionModel.hasSelection() ? selectionModel.getSelectionStart() : editor.getCaretModel().getOffset();
    int end = selectionModel.hasSelection() ? selectionModel.getSelectionEnd() : start;
    List<Pair<JSExpression, TextRange>> expressions = JSIntroducedExpressionUtil.findExpressionsInRange(file, start, end);
    // Both null and empty mean nothing introducible at the selection.
    if (expressions == null || expressions.isEmpty()) {
      showErrorHint(editor, file, JavaScriptBundle.message(getCannotIntroduceMessagePropertyKey()));
      return;
    }
    // The chooser calls back later; invokeOn then runs for the chosen expression only.
    if (expressions.size() > 1 && myIntroducedExpressionChooser != null) {
      myIntroducedExpressionChooser.chooseTarget(editor, expressions, chosen -> invokeOn(project, editor, file, chosen));
      return;
    }
    // without a chooser the innermost expression at the caret is taken
    invokeOn(project, editor, file, expressions.get(0));
  }

  /**
   * Invoking on elements without an editor does nothing.
   */
  @Override
  public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
  }

  private void invokeOn(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file,
                        @NotNull Pair<JSExpression, TextRange> expressionDescriptor) {
    // A void-typed expression is rejected before any scope is looked for.
    if (!validateSelectedExpression(file, editor, expressionDescriptor)) return;
    JSExpression expression = expressionDescriptor.first;
    PsiElement scope = findIntroducedScope(expression);
    if (scope == null) {
      showErrorHint(editor, file, JavaScriptBundle.message(getCannotIntroduceMessagePropertyKey()));
      return;
    }
    JSExpression[] occurrences = findOccurrences(expressionDescriptor, scope);
    // In place only with an editor, and only for a whole expression unless the subclass allows
    // parts.
    if (isInplaceIntroduce(editor, scope, file) &&
        (canInplaceIntroduceForSubexpression() || !JSIntroducedExpressionUtil.isIntroducingPartOfExpression(expressionDescriptor))) {
      // In place always starts out replacing all occurrences.
      OccurrencesChooser.ReplaceChoice choice = OccurrencesChooser.ReplaceChoice.ALL;
      InplaceSettings<S> inplaceSettings = getInplaceSettings(expressionDescriptor, occurrences, scope, choice);
      BaseIntroduceContext<S> context = new BaseIntroduceContext<>(expressionDescriptor, occurrences, inplaceSettings.getSettings());
      JSBaseInplaceIntroducer<S> introducer = createInplaceIntroducer(context, scope, editor, project, occurrences, () -> {});
      // LinkedHashSet keeps the suggestion order and drops repeated names.
      introducer.performInplaceRefactoring(new LinkedHashSet<>(Arrays.asList(inplaceSettings.getSuggestedNames())));
      return;
    }
    S settings = getSettings(project, editor, expressionDescriptor, occurrences, scope);
    // A cancelled dialog leaves the file unchanged.
    if (settings == null) return;
    BaseIntroduceContext<S> context = new BaseIntroduceContext<>(expressionDescriptor, occurrences, settings);
    // All edits run in one write command, so one undo reverts the whole refactoring.
    WriteCommandAction.runWriteCommandAction(project, getRefactoringName(), null, () -> doRefactoring(context, project, editor), file);
  }

  /** The settings the user gives in the dialog, or null when it is cancelled. */
  @SuppressWarnings("unchecked")
  protected S getSettings(Project project, Editor editor, Pair<JSExpression, TextRange> expressionDescriptor,
                                    JSExpression[] occurrences, PsiElement scope) {
    D dialog = createDialog(project, expressionDescriptor.first, occurrences, scope);
    if (!dialog.showAndGet()) return null;
    // The dialog itself is the settings object, so D must implement S; otherwise this cast fails
    // at runtime.
    return (S)dialog;
  }

  /** The execution scope that the new entity is declared in. */
  protected @Nullable PsiElement findIntroducedScope(@NotNull JSExpression expression) {
    JSExecutionScope scope = PsiTreeUtil.getParentOfType(expression, JSExecutionScope.class);
    // Any await token inside the expression, however deeply nested, lets the subclass move the
    // scope.
    if (scope != null && SyntaxTraverser.psiTraverser(expression).filter(e -> PsiUtilCore.getElementType(e) == JSTokenTypes.AWAIT_KEYWORD).isNotEmpty()) {
      scope = getScopeWhenHavingAwait(scope);
    }
    return scope;
  }

  /** The expressions in [scope] equivalent to the selected one; only the selected one when a part of an expression is selected. */
  protected JSExpression @NotNull [] findOccurrences(@NotNull Pair<JSExpression, TextRange> expressionDescriptor, @NotNull PsiElement scope) {
    JSExpression expression = expressionDescriptor.first;
    // A selected part of an expression is introduced only at the selection, never elsewhere.
    if (JSIntroducedExpressionUtil.isIntroducingPartOfExpression(expressionDescriptor)) return new JSExpression[]{expression};
    List<JSExpression> result = new ArrayList<>();
    for (JSExpression candidate : PsiTreeUtil.findChildrenOfType(scope, JSExpression.class)) {
      // The identity test keeps the selected expression even if the equivalence check would not
      // match it; results follow PsiTreeUtil's tree order.
      if (candidate == expression || PsiEquivalenceUtil.areElementsEquivalent(candidate, expression)) {
        result.add(candidate);
      }
    }
    return result.toArray(JSExpression.EMPTY_ARRAY);
  }

  protected boolean validateSelectedExpression(@NotNull final PsiFile file,
                                               @Nullable final Editor editor,
                                               @NotNull final Pair<JSExpression, TextRange> expressionDescriptor) {
    if (JSResolveUtil.getExpressionJSType(expressionDescriptor.first) instanceof JSVoidType) {
      showErrorHint(editor, file, JavaScriptBundle.message(getCannotIntroduceVoidExpressionTypeMessagePropertyKey()));
      return false;
    }
    return true;
  }

  protected void showErrorHint(@Nullable Editor editor, @NotNull PsiFile file, String message) {
    CommonRefactoringUtil.showErrorHint(file.getProject(), editor, message, getRefactoringName(), null);
  }

  /** The element whose dialect decides whether the declaration may carry a type. */
  protected JSElement getElementForContextTypeCheck(BaseIntroduceContext<S> context, T anchor) {
    // By default the dialect is taken from the expression, not from the anchor.
    return context.expressionDescriptor.first;
  }

  /** `keyword name[:type] = expression;` for [context], the type only where the dialect has types. */
  protected String calcDeclText(BaseIntroduceContext<S> context, String keyword, T anchor) {
    S settings = context.settings;
    String type = settings.getVariableType();
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(getElementForContextTypeCheck(context, anchor));
    // Example: keyword "let", name "x", type "number", expression "a + b" gives "let x:number = a
    // + b;" where the dialect has types, and "let x = a + b;" where it does not.
    boolean typed = type != null && !type.isEmpty() && dialect != null && dialect.hasFeature(JSLanguageFeature.TYPES);
    return keyword + " " + settings.getVariableName() + (typed ? ":" + type : "") + " = " +
           JSIntroducedExpressionUtil.createReplacer(context.expressionDescriptor).getIntroducedExpressionText() + ";";
  }

  /**
   * The declaration made from [varDeclText]; the second value tells whether it already stands in the
   * tree (in place of [anchor]), else it is put before [anchor].
   */
  protected Pair<JSVarStatement, Boolean> prepareDeclaration(String varDeclText,
                                                             BaseIntroduceContext<S> introduceContext,
                                                             Project project,
                                                             @Nullable JSLanguageDialect dialect,
                                                             T anchor, Editor editor) throws IncorrectOperationException {
    // False: the caller must still put the statement before the anchor.
    return Pair.create(JSPsiElementFactory.createJSStatement(varDeclText, anchor, JSVarStatement.class), Boolean.FALSE);
  }

  /** Whether the selected expression is the whole statement that [anchor] is. */
  protected static boolean isForExpressionStatement(@NotNull Pair<JSExpression, TextRange> expressionDescriptor, PsiElement anchor) {
    return expressionDescriptor.first.getParent() == anchor && anchor instanceof JSExpressionStatement &&
           !JSIntroducedExpressionUtil.isIntroducingPartOfExpression(expressionDescriptor);
  }

  /** The statement that the declaration goes before: the one holding the first occurrence, next to all the others. */
  @SuppressWarnings("unchecked")
  protected @Nullable T findAnchor(@NotNull BaseIntroduceContext<S> context, JSExpression @NotNull [] occurrences) {
    // A single occurrence is its own common parent; several use their nearest common ancestor.
    PsiElement common = occurrences.length == 1 ? occurrences[0] : PsiTreeUtil.findCommonParent(occurrences);
    if (common == null) return null;
    JSSourceElement anchor = JSUtils.findSourceAnchor(common, false);
    // A null anchor, or one that strictly contains the common parent, means the common parent is
    // no single statement to declare before.
    if (anchor != null && PsiTreeUtil.isAncestor(anchor, common, true) || anchor == null) {
      // the occurrences lie in several statements of one block: the one holding the first
      JSSourceElement first = JSUtils.findSourceAnchor(occurrences[0], false);
      // Climbs outward from the first occurrence's statement until it is a direct child of common,
      // stopping if it leaves common.
      while (first != null && first.getParent() != common && PsiTreeUtil.isAncestor(common, first, true)) {
        first = JSUtils.findSourceAnchor(first, true);
      }
      // If no such statement is found, the anchor stays as found, possibly null, and doRefactoring
      // then changes nothing.
      if (first != null && first.getParent() == common) anchor = first;
    }
    // Unchecked: a subclass must pick T so that a JSSourceElement anchor fits it.
    return (T)anchor;
  }

  /**
   * Declares the entity that [context] asks for and replaces the occurrences with references to it.
   * Returns the declared variable, or null when there is no place for it.
   */
  public @Nullable JSVariable doRefactoring(@NotNull BaseIntroduceContext<S> context, @NotNull Project project, @Nullable Editor editor) {
    JSExpression[] occurrences = context.settings.isReplaceAllOccurrences()
                                 ? context.occurrences : new JSExpression[]{context.expressionDescriptor.first};
    T anchor = findAnchor(context, occurrences);
    // Without an anchor nothing is changed and null is returned.
    if (anchor == null) return null;
    JSIntroducedExpressionUtil.Replacer replacer = JSIntroducedExpressionUtil.createReplacer(context.expressionDescriptor);
    JSLanguageDialect dialect = DialectDetector.languageDialectOfElement(anchor);
    Pair<JSVarStatement, Boolean> declaration = prepareDeclaration(getDeclText(context, anchor), context, project, dialect, anchor, editor);
    JSVarStatement statement = declaration.first;
    if (!declaration.second) {
      // addBefore returns the element now in the tree, which is what the variable and the ancestor
      // check below must use, not the created one.
      statement = (JSVarStatement)anchor.getParent().addBefore(statement, anchor);
    }
    String name = context.settings.getVariableName();
    // Null when the declaration holds no variable.
    Ref<JSVariable> variable = Ref.create(statement.getVariables().length > 0 ? statement.getVariables()[0] : null);
    for (JSExpression occurrence : occurrences) {
      // Skips occurrences that earlier edits made invalid, and any lying inside the new
      // declaration, whose initializer holds the expression's text.
      if (!occurrence.isValid() || PsiTreeUtil.isAncestor(statement, occurrence, false)) continue;
      replacer.replaceOccurrence(occurrence, JSPsiElementFactory.createJSExpression(name, occurrence));
    }
    return variable.get();
  }
}
