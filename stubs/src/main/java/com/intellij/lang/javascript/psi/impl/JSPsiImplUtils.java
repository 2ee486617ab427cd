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

  /** Whether [element] is an optional access, `a?.b`, or stands in a chain after one: `?.` comes before its end. */
  public static boolean isElvisOrInOptChain(PsiElement element) {
    for (com.intellij.lang.ASTNode node = element.getNode(); node != null; node = com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl.getQualifierNode(node)) {
      if (node.findChildByType(com.intellij.lang.javascript.JSTokenTypes.ELVIS) != null) return true;
    }
    return false;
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

  /** The identifier node that names the function of [functionNode], or null: its identifier child, whatever [strict] is. */
  public static com.intellij.lang.ASTNode findNameIdentifierOfFunction(com.intellij.lang.ASTNode functionNode, boolean strict) {
    return functionNode.findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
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

  /** The expression assigned to [element]: a variable's initializer, a property's value, the right side of an assignment to it; else null. */
  public static com.intellij.lang.javascript.psi.JSExpression getAssignedExpression(PsiElement element) {
    if (element instanceof com.intellij.lang.javascript.psi.JSVariable variable) return variable.getInitializer();
    if (element instanceof com.intellij.lang.javascript.psi.JSProperty property) return property.getValue();
    if (element instanceof com.intellij.lang.javascript.psi.JSDefinitionExpression &&
        element.getParent() instanceof com.intellij.lang.javascript.psi.JSAssignmentExpression assignment) {
      return assignment.getROperand();
    }
    return null;
  }

  /** The type written for [element]: a function's return type, the annotation of a variable, field or parameter. */
  public static com.intellij.lang.javascript.psi.JSType getTypeFromDeclaration(com.intellij.lang.javascript.psi.JSElement element) {
    PsiElement declaration = element instanceof com.intellij.lang.javascript.psi.JSFunction function ? function.getReturnTypeElement()
                             : element instanceof com.intellij.lang.javascript.psi.JSVariable variable ? variable.getTypeElement()
                             : element instanceof com.intellij.lang.javascript.psi.JSTypeDeclarationOwner owner ? owner.getTypeElement() : null;
    return declaration instanceof com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration typeDeclaration ? typeDeclaration.getJSType() : null;
  }

  /** The return type that [function]'s declaration writes, or null when it writes none. */
  public static com.intellij.lang.javascript.psi.JSType getTypeFromDeclaration(JSFunctionItem function) {
    return function instanceof com.intellij.lang.javascript.psi.JSFunction jsFunction &&
           jsFunction.getReturnTypeElement() instanceof com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration declaration
           ? declaration.getJSType() : null;
  }

  /** Whether the dotted names [qName1] and [qName2] lie in different packages; a missing name lies in the top one. */
  public static boolean differentPackageName(String qName1, String qName2) {
    String package1 = qName1 == null ? "" : com.intellij.openapi.util.text.StringUtil.getPackageName(qName1);
    String package2 = qName2 == null ? "" : com.intellij.openapi.util.text.StringUtil.getPackageName(qName2);
    return !package1.equals(package2);
  }

  /** The class at the top of [file] (or of its package statement), or null. */
  public static com.intellij.lang.javascript.psi.ecmal4.JSClass findClass(com.intellij.lang.javascript.psi.JSFile file) {
    com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement packageStatement = findPackageStatement(file);
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(packageStatement != null ? packageStatement : file,
                                                            com.intellij.lang.javascript.psi.ecmal4.JSClass.class);
  }

  /** The package statement at the top of [file], or null. */
  public static com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement findPackageStatement(com.intellij.lang.javascript.psi.JSFile file) {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(file, com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement.class);
  }

  /** The `=>` token among the children of [function], or null. */
  public static com.intellij.lang.ASTNode getFunctionArrowNode(com.intellij.lang.javascript.psi.JSFunction function) {
    for (com.intellij.lang.ASTNode child = function.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if ("=>".equals(child.getText())) return child;
    }
    return null;
  }

  /**
   * Whether the parameters of the arrow [function] need parentheses: all but a single plain parameter do, one with no
   * type, default, rest or destructuring, in a function with no type parameters or return type.
   */
  public static boolean parensAroundArrowFunctionParametersRequired(com.intellij.lang.javascript.psi.JSParameterList list,
                                                                   com.intellij.lang.javascript.psi.JSFunction function) {
    com.intellij.lang.javascript.psi.JSParameterListElement[] parameters = list.getParameters();
    if (parameters.length != 1 || !(parameters[0] instanceof com.intellij.lang.javascript.psi.JSParameter parameter)) return true;
    if (parameter.isRest() || parameter.getInitializer() != null || parameter.getTypeElement() != null) return true;
    return function.getReturnTypeElement() != null || function.getTypeParameterList() != null;
  }

  /** The reference that [definition] is assigned, `Foo` of `module.exports = Foo`, as its text; null for any other value. */
  public static String getInitializerReference(com.intellij.lang.javascript.psi.JSDefinitionExpression definition) {
    return definition.getInitializerOrStub() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference ? reference.getText() : null;
  }

  /** Whether [element] is a reference without a qualifier that runs as code: it does not stand in a TypeScript type. */
  public static boolean isRuntimeUnqualifiedRefExpression(PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference && reference.getQualifier() == null &&
           !com.intellij.lang.javascript.psi.resolve.JSResolveUtil.isExprInTypeContext(reference);
  }

  /** The nearest function around [element] that is not an arrow function, whose `this` arrow functions share; null outside any. */
  public static com.intellij.lang.javascript.psi.JSFunction getParentFunctionThroughLambdas(PsiElement element) {
    com.intellij.lang.javascript.psi.JSFunction function = com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, com.intellij.lang.javascript.psi.JSFunction.class);
    while (function != null && function.isArrowFunction()) {
      function = com.intellij.psi.util.PsiTreeUtil.getParentOfType(function, com.intellij.lang.javascript.psi.JSFunction.class);
    }
    return function;
  }
}
