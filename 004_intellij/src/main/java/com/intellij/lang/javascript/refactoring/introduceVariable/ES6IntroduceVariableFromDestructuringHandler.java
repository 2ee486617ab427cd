/*
 * Turns a nested destructuring pattern, such as the inner `{b, c}` in `const {a: {b, c}} = obj`,
 * into a separate declaration that destructures a new plain variable. The pattern's slot is
 * replaced by the variable name, and a statement like `const {b, c} = a;` is inserted. It goes
 * after the owning declaration, or at the start of the body of the enclosing for-in loop, catch
 * block or function. Availability checks and `invoke` both locate the container from the selection
 * start, and each edit runs in a write command before the shared rename step.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCatchBlock;
import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ES6IntroduceVariableFromDestructuringHandler implements JSCustomIntroduceVariableHandler {

  /**
   * Yields the offset of the new variable's name in the inserted statement, which is the
   * initializer of its first declaration (the `a` in `let {b} = a;`); the initializer must exist
   * or this throws.
   */
  private static final Function<JSVarStatement,Integer> OFFSET_GETTER =
    statement -> Objects.requireNonNull(statement.getDeclarations()[0].getInitializer()).getTextOffset();
  private static final String DEFAULT_VAR_NAME = "item";

  @Override
  public boolean isAvailableOnEditorAndFile(@NotNull Editor editor, @NotNull PsiFile file) {
    SelectionModel selectionModel = editor.getSelectionModel();
    if (!selectionModel.hasSelection()) {
      return false;
    }
    final int start = selectionModel.getSelectionStart();
    final int end = selectionModel.getSelectionEnd();
    // Array patterns are tried before object patterns, and a scope from the spread handler is also
    // required, matching the checks `invokeFor` repeats.
    return (isAvailableFor(JSDestructuringArray.class, file, start, end) ||
            isAvailableFor(JSDestructuringObject.class, file, start, end)) &&
           ES6IntroduceSpreadVariableHandler.getScope(file.findElementAt(start)) != null;
  }

  /**
   * Accepts only a container nested as the value of another destructuring element, owned by a
   * declaration, catch block or parameter, and lying wholly inside the selection. For example,
   * selection 10..30 passes for a container at 12..25 but not for one at 8..25.
   */
  private static <T extends JSDestructuringContainer> boolean isAvailableFor(Class<T> clazz, PsiFile file, int start, int end) {
    // The search starts at the token under the selection start and does not climb past the
    // enclosing source element.
    final T array = PsiTreeUtil.getParentOfType(file.findElementAt(start), clazz, true, JSSourceElement.class);
    PsiElement parent = array == null ? null : array.getParent();
    if (!(parent instanceof JSDestructuringElement)) {
      return false;
    }
    PsiElement owner = getOwner(parent);
    return owner != null && new TextRange(start, end).contains(array.getTextRange());
  }

  private static JSElement getOwner(PsiElement parent) {
    return PsiTreeUtil.getParentOfType(parent, JSCatchBlock.class, JSDestructuringParameter.class, JSVarStatement.class);
  }

  @Override
  public void invoke(@NotNull Editor editor, @NotNull PsiFile file) {
    SelectionModel selectionModel = editor.getSelectionModel();
    if (!selectionModel.hasSelection()) {
      return;
    }
    int start = selectionModel.getSelectionStart();
    Ref<JSVarStatement> statementRef = Ref.create();
    // The write command stores its result in the shared `Ref`, which `rename` then reads together
    // with `OFFSET_GETTER`.
    ES6IntroduceSpreadVariableHandler.runWriteCommand(() -> statementRef.set(invokeFor(JSDestructuringArray.class, file, start)));
    // The object-pattern attempt runs only when `rename` returns false for the array attempt.
    if (ES6IntroduceSpreadVariableHandler.rename(file, statementRef, editor, OFFSET_GETTER)) return;
    ES6IntroduceSpreadVariableHandler.runWriteCommand(() -> statementRef.set(invokeFor(JSDestructuringObject.class, file, start)));
    ES6IntroduceSpreadVariableHandler.rename(file, statementRef, editor, OFFSET_GETTER);
  }

  /**
   * Returns null, leaving the file unchanged, when the nearest container is not of the requested
   * class, when there is no scope, or when the owner is missing or lies outside that scope.
   */
  private static JSVarStatement invokeFor(Class<? extends PsiElement> clazz, PsiFile file, int start) {
    JSDestructuringContainer element =
      PsiTreeUtil.getParentOfType(file.findElementAt(start), JSDestructuringContainer.class, true, JSSourceElement.class);
    if (element == null || !clazz.isInstance(element)) return null;
    // The suggested name is made unique against names visible at the element, so the new variable
    // does not clash with an existing one.
    String variableName = JSNameSuggestionsUtil.ensureUniqueVariableName(createVarName(element), element, ContainerUtil.emptyList(), false);
    PsiElement scope = ES6IntroduceSpreadVariableHandler.getScope(element);
    if (scope == null) return null;
    JSElement owner = getOwner(element);
    if (owner == null || !PsiTreeUtil.isAncestor(scope, owner, false)) return null;
    // A `var`, `let` or `const` owner lends its own keyword; catch and parameter owners fall back
    // to `let`.
    final String keyword = owner instanceof JSVarStatement
                           ? Objects.requireNonNull(((JSVarStatement)owner).getVarKeyword()).getText()
                           : "let";
    // The statement text is built from the container's text before `replaceElement` swaps that
    // part of the tree out.
    JSVarStatement newStatement = JSPsiElementFactory.createJSStatement(
      keyword + " " + element.getText() + " = " + variableName + JSCodeStyleSettings.getSemicolon(owner), owner, JSVarStatement.class);
    replaceElement(element, variableName, owner);
    Pair<JSVarStatement, PsiElement> statementAndItemToReformat = addStatement(owner, newStatement);
    // The pointer is taken before reformatting so the inserted statement can still be returned if
    // the formatter rebuilds the surrounding tree.
    final SmartPsiElementPointer<JSVarStatement> pointer = SmartPointerManager.createPointer(statementAndItemToReformat.first);
    FormatFixer.create(statementAndItemToReformat.second, FormatFixer.Mode.Reformat).fixFormat();
    return pointer.getElement();
  }

  /**
   * Chooses where the new declaration goes and returns it along with the element to reformat. That
   * is the block it went into, or the statement itself when it follows a plain declaration.
   */
  @NotNull
  public static Pair<JSVarStatement,PsiElement> addStatement(JSElement owner, JSVarStatement newStatement) {
    final PsiElement parent = owner instanceof JSVarStatement? owner.getParent() : null;
    Pair<JSVarStatement, PsiElement> statementAndItemToReformat;
    // A declaration that heads a for-in loop gets the new statement at the top of the loop body,
    // since code right after the loop header would run outside each iteration.
    if (parent instanceof JSForInStatement) {
      statementAndItemToReformat = createAndAddStatement(newStatement, parent, ((JSForInStatement)parent).getBody());
    }
    else if (owner instanceof JSCatchBlock) {
      statementAndItemToReformat = createAndAddStatement(newStatement, owner, ((JSCatchBlock)owner).getStatement());
    }
    else if (owner instanceof JSDestructuringParameter || owner instanceof JSParameterList) {
      final JSFunction function = PsiTreeUtil.getParentOfType(owner, JSFunction.class);
      assert function != null;
      JSExpression expression = JSPsiImplUtils.tryGetArrowFunctionReturnExpression(function);
      // An arrow function with an expression body has no block, so the expression is first wrapped
      // as `{ return expr; }`, giving the declaration a place before the return.
      if (expression == null) {
        statementAndItemToReformat = createAndAddStatement(newStatement, function, function.getBlock());
      }
      else {
        JSBlockStatement blockStatement = JSPsiElementFactory
          .createJSStatement("{ return " + expression.getText() + JSCodeStyleSettings.getSemicolon(expression) + "}", parent, JSBlockStatement.class);
        JSElement newElement = JSChangeUtil.replaceElement(expression, blockStatement);
        statementAndItemToReformat = createAndAddStatement(newStatement, function, (JSStatement)newElement);
      }
    }
    else {
      assert owner instanceof JSVarStatement;
      JSVarStatement varStatement = (JSVarStatement)((JSVarStatement)owner).addStatementAfter(newStatement);
      statementAndItemToReformat = Pair.create(varStatement, varStatement);
    }
    return statementAndItemToReformat;
  }

  /**
   * Replaces the destructuring element that holds the nested pattern with the bare variable name,
   * keeping any default value. For example, `{a: {b} = {}}` becomes `{a: item = {}}`, with `item`
   * standing for the chosen name.
   */
  public static void replaceElement(PsiElement element, String variableName, JSElement owner) {
    element = element.getParent();
    String initializerText = "";
    if (element instanceof JSInitializerOwner) {
      JSExpression initializer = ((JSInitializerOwner)element).getInitializer();
      if (initializer != null) {
        initializerText = " = " + initializer.getText();
      }
    }
    if (owner instanceof JSVarStatement) {
      // A throwaway `var` statement is parsed only to obtain a variable node of the right kind for
      // a declaration context.
      JSVarStatement tempStatement = JSPsiElementFactory
        .createJSStatement("var " + variableName + initializerText + ";", owner, JSVarStatement.class);
      element.replace(tempStatement.getVariables()[0]);
    }
    else if (owner instanceof JSDestructuringParameter || owner instanceof JSCatchBlock) {
      // For parameters and catch clauses, a throwaway function with a destructured parameter
      // supplies a node of the kind parameter lists use.
      JSFunction function = JSPsiElementFactory
        .createJSSourceElement("function f({" + variableName + initializerText + "}) {}", owner, JSFunction.class);
      element.replace(function.getParameterVariables()[0]);
    }
  }

  /**
   * Makes sure `body` is a block, wrapping a single statement in braces or adding an empty block
   * when there is no body. It then inserts the new statement right after the opening brace, so it
   * runs before the existing code.
   */
  private static Pair<JSVarStatement, PsiElement> createAndAddStatement(JSVarStatement newStatement, PsiElement parent, JSStatement body) {
    if (!(body instanceof JSBlockStatement)) {
      JSBlockStatement blockStatement = JSPsiElementFactory
        .createJSStatement("{" + (body == null ? "" : body.getText()) + "}", parent, JSBlockStatement.class);
      if (body == null) {
        body = (JSStatement)parent.addAfter(blockStatement, null);
      }
      else {
        body = (JSStatement)body.replace(blockStatement);
      }
    }
    return Pair.create((JSVarStatement)body.addAfter(newStatement, Objects.requireNonNull(body.getNode().findChildByType(JSTokenTypes.LBRACE)).getPsi()),
                       body);
  }

  /**
   * Derives a base name from where the pattern sits: the property name for `{a: {b}}`, an ordinal
   * by position for `[x, [y]]`, and `item` when the pattern is not nested in a destructuring
   * element.
   */
  private static String createVarName(PsiElement element) {
    PsiElement parent = element.getParent();
    if (!(parent instanceof JSDestructuringElement)) {
      return DEFAULT_VAR_NAME;
    }
    PsiElement parentParent = parent.getParent();
    if (parentParent instanceof JSDestructuringProperty) {
      return ((JSDestructuringProperty)parentParent).getName();
    }
    if (parentParent instanceof JSDestructuringArray) {
      JSInitializerOwner[] elements = ((JSDestructuringArray)parentParent).getElements();
      for (int i = 0; i < elements.length; i++) {
        JSInitializerOwner item = elements[i];
        // Elements are matched by identity, so the index is the pattern's own position even when
        // two elements have the same text.
        if (item == parent) return JSNameSuggestionsUtil.generateOrdinal(i);
      }
    }
    return "foo";
  }
}
