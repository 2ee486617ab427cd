// Stand-in for the JavaScript language core: helpers over the JavaScript program structure.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.psi.PsiElement;

public final class JSPsiImplUtils {
  private JSPsiImplUtils() {
  }

  /** The first child of [element] that is a quoted string, with its text (quotes kept); null when there is none. */
  public static com.intellij.openapi.util.Pair<String, PsiElement> getChildStringLiteralWithText(PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      String text = child.getText();
      if (text != null && text.length() >= 2 && "'\"`".indexOf(text.charAt(0)) >= 0 && text.charAt(text.length() - 1) == text.charAt(0)) {
        return com.intellij.openapi.util.Pair.create(text, child);
      }
    }
    return null;
  }

  /** Whether [expression] names a well-known symbol, `Symbol.iterator`: a reference qualified by the plain name `Symbol`. */
  public static boolean isSymbolRef(PsiElement expression) {
    return expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference
           && reference.getQualifier() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression qualifier
           && qualifier.getQualifier() == null && "Symbol".equals(qualifier.getReferenceName());
  }

  /** The name of [element]; a computed name, `[expr]`, has no name here, so null then. */
  public static String getNameOrComputedPropertyName(com.intellij.lang.javascript.psi.JSPsiNamedElementBase element, boolean unused) {
    return element.getName();
  }

  /** The function that [element] is or holds, as below; null when it is none. */
  public static com.intellij.lang.javascript.psi.JSFunction getPossibleFunction(PsiElement element) {
    return calculatePossibleFunction(element, null, false) instanceof com.intellij.lang.javascript.psi.JSFunction function ? function : null;
  }

  /** Whether [element] is a variable of a `var` statement. */
  public static boolean isVar(PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSVariable variable && variable.getStatement() != null
           && variable.getStatement().getVarKeyword() == com.intellij.lang.javascript.psi.JSVarStatement.VarKeyword.VAR;
  }

  /** The function that [element] is or holds: itself, or the function its initializer or value is. */
  public static JSFunctionItem calculatePossibleFunction(PsiElement element, PsiElement context, boolean unused) {
    if (element instanceof JSFunctionItem function) return function;
    PsiElement value = element instanceof JSInitializerOwner owner ? owner.getInitializer()
                       : element instanceof JSProperty property ? property.getValue() : null;
    return value instanceof JSFunctionItem function ? function : null;
  }

  /** The last leaf under [element]: its last child, that one's last child, and so on. */
  public static PsiElement getLastLeafChild(PsiElement element) {
    while (element != null && element.getLastChild() != null) element = element.getLastChild();
    return element;
  }

  /** Whether [owner] has [modifier] in its attribute list. */
  public static boolean hasModifier(com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner,
                                    com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType modifier) {
    com.intellij.lang.javascript.psi.ecmal4.JSAttributeList list = owner.getAttributeList();
    return list != null && list.hasModifier(modifier);
  }

  /** The variable, property or assigned name that [expression] initializes, or null. */
  public static com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement getInitializedElement(com.intellij.lang.javascript.psi.JSExpression expression) {
    PsiElement parent = expression.getParent();
    if (parent instanceof com.intellij.lang.javascript.psi.JSAssignmentExpression assignment) return assignment.getDefinitionExpression();
    return parent instanceof com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement named ? named : null;
  }

  /** The last value in a chain of initializers, `c` in `a = b = c`: the initializer, followed while it has one. */
  public static PsiElement getRightmostInitializer(JSInitializerOwner owner) {
    PsiElement value = owner.getInitializer();
    while (value instanceof com.intellij.lang.javascript.psi.JSAssignmentExpression assignment && assignment.getROperand() != null) {
      value = assignment.getROperand();
    }
    return value;
  }

  /** The named element that [identifier] is the name token of, or null. */
  public static PsiElement findElementFromNameIdentifier(PsiElement identifier) {
    PsiElement parent = identifier.getParent();
    return parent instanceof com.intellij.lang.javascript.psi.JSNamedElement named && named.getNameIdentifier() == identifier ? parent : null;
  }

  /** The body of an arrow function that is an expression, `x` in `() => x`: its last child if that is an expression. */
  public static com.intellij.lang.javascript.psi.JSExpression tryGetArrowFunctionReturnExpression(com.intellij.lang.javascript.psi.JSFunction function) {
    if (function == null || !function.isArrowFunction()) return null;
    return function.getLastChild() instanceof com.intellij.lang.javascript.psi.JSExpression expression ? expression : null;
  }

  /**
   * The statement that [element] leaves or continues when it is a `break` or `continue`: the nearest loop, or for a
   * `break` also the nearest switch, around it (labels are not followed here); null for other elements.
   */
  public static com.intellij.lang.javascript.psi.JSStatement getBreakOrContinueTarget(PsiElement element) {
    if (element instanceof com.intellij.lang.javascript.psi.JSContinueStatement statement) return statement.getStatementToContinue();
    if (element instanceof com.intellij.lang.javascript.psi.JSBreakStatement statement) return statement.getStatementToBreak();
    return null;
  }
}
