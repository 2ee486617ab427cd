// Stand-in for the JavaScript language core: helpers over JavaScript PSI.
package com.intellij.lang.javascript.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public final class JSUtils {
  private JSUtils() {
  }

  /** [expression] without the parentheses around it. */
  public static com.intellij.lang.javascript.psi.JSExpression unparenthesize(com.intellij.lang.javascript.psi.JSExpression expression) {
    while (expression instanceof com.intellij.lang.javascript.psi.JSParenthesizedExpression parenthesized) {
      expression = parenthesized.getInnerExpression();
    }
    return expression;
  }

  /** The reference that a chain of calls and member accesses such as `$(x).find(y).f` starts with (`$`); [expression] itself when it starts one. */
  public static com.intellij.lang.javascript.psi.JSReferenceExpression findRefExprThatStartCallChaining(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    com.intellij.lang.javascript.psi.JSReferenceExpression current = expression;
    while (true) {
      com.intellij.lang.javascript.psi.JSExpression qualifier = current.getQualifier();
      if (qualifier instanceof com.intellij.lang.javascript.psi.JSCallExpression call) qualifier = call.getMethodExpression();
      if (!(qualifier instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference)) return current;
      current = reference;
    }
  }

  /** Whether [place] is where a decorator is named: the reference after `@`. */
  public static boolean isDecoratorAccessContext(PsiElement place) {
    PsiElement previous = place == null ? null : com.intellij.psi.util.PsiTreeUtil.prevLeaf(place);
    return previous != null && "@".equals(previous.getText());
  }

  /** Whether [name] is an identifier name, or one after `#` (a private name). */
  public static boolean isIdentifierNameOrPrivateIdentifier(String name) {
    String id = name.startsWith("#") ? name.substring(1) : name;
    if (id.isEmpty() || !Character.isJavaIdentifierStart(id.codePointAt(0))) return false;
    return id.codePoints().skip(1).allMatch(Character::isJavaIdentifierPart);
  }

  /** A class member whose name is private, `#name`. */
  public static boolean isPrivateSharpItem(PsiElement element) {
    if (!(element instanceof PsiNamedElement named)) return false;
    String name = named.getName();
    return name != null && name.startsWith("#");
  }

  /** The class that [element] is a member of: the class around it, or around its field statement. */
  public static com.intellij.lang.javascript.psi.ecmal4.JSClass getMemberContainingClass(PsiElement element) {
    PsiElement parent = element == null ? null : element.getParent();
    if (parent instanceof com.intellij.lang.javascript.psi.JSVarStatement) parent = parent.getParent();
    return parent instanceof com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass ? jsClass : null;
  }

  /** Whether [statement] ends with a semicolon: a simple statement does, a block, a compound statement or a declaration with a body does not. */
  public static boolean statementRequiresSemicolon(com.intellij.lang.javascript.psi.JSStatement statement) {
    return statement instanceof com.intellij.lang.javascript.psi.JSExpressionStatement || statement instanceof com.intellij.lang.javascript.psi.JSVarStatement ||
           statement instanceof com.intellij.lang.javascript.psi.JSReturnStatement || statement instanceof com.intellij.lang.javascript.psi.JSBreakStatement ||
           statement instanceof com.intellij.lang.javascript.psi.JSEmptyStatement;
  }

  /** The call whose argument [argument] is, or null. */
  public static com.intellij.lang.javascript.psi.JSCallExpression findCallExprByArg(PsiElement argument) {
    PsiElement list = argument.getParent();
    return list instanceof com.intellij.lang.javascript.psi.JSArgumentList && list.getParent() instanceof com.intellij.lang.javascript.psi.JSCallExpression call
           ? call : null;
  }

  /** Whether [element] is a function: the owner of the scope of the `var` declarations in it. */
  public static boolean isScopeOwner(PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSFunction;
  }

  /** Whether [element] is a member of a class or of an object literal. */
  public static boolean isMember(PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSProperty || getMemberContainingClass(element) != null;
  }

  /** The parent of [element] outside any parentheses around it. */
  public static PsiElement getParentSkipParentheses(PsiElement element) {
    PsiElement parent = element == null ? null : element.getParent();
    while (parent instanceof com.intellij.lang.javascript.psi.JSParenthesizedExpression) parent = parent.getParent();
    return parent;
  }

  /** Whether [reference] names a private member, `#name`. */
  public static boolean isPrivateNameReference(com.intellij.lang.javascript.psi.JSReferenceExpression reference) {
    String name = reference.getReferenceName();
    return name != null && name.startsWith("#");
  }

  /** The outermost parentheses around [expression], or [expression] itself when it is in none. */
  public static com.intellij.lang.javascript.psi.JSExpression getTopmostParenthesizedOrSelf(com.intellij.lang.javascript.psi.JSExpression expression) {
    com.intellij.lang.javascript.psi.JSExpression result = expression;
    while (result.getParent() instanceof com.intellij.lang.javascript.psi.JSParenthesizedExpression parenthesized) result = parenthesized;
    return result;
  }
  /**
   * The source element that holds [element] and stands directly among statements (in a file, a block or a case clause),
   * [element] itself unless [strict]; a class member's anchor is its class.
   */
  public static com.intellij.lang.javascript.psi.JSSourceElement findSourceAnchor(PsiElement element, boolean strict) {
    PsiElement current = strict && element != null ? element.getParent() : element;
    while (current != null && !(current instanceof com.intellij.psi.PsiFile)) {
      PsiElement parent = current.getParent();
      if (current instanceof com.intellij.lang.javascript.psi.JSSourceElement source &&
          (parent instanceof com.intellij.psi.PsiFile || parent instanceof com.intellij.lang.javascript.psi.JSBlockStatement ||
           parent instanceof com.intellij.lang.javascript.psi.JSCaseClause)) {
        return source;
      }
      current = parent;
    }
    return null;
  }

  /** Whether [file] is a JavaScript-family file. */
  public static boolean isJavaScriptFile(com.intellij.psi.PsiFile file) {
    return file instanceof com.intellij.lang.javascript.psi.JSFile;
  }

  /** The script code of the first `script` tag of [file] that holds some, or null. */
  public static com.intellij.lang.javascript.psi.JSEmbeddedContent findScriptTagContent(com.intellij.psi.xml.XmlFile file) {
    for (com.intellij.psi.xml.XmlTag tag : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.psi.xml.XmlTag.class)) {
      if (!"script".equalsIgnoreCase(tag.getLocalName())) continue;
      com.intellij.lang.javascript.psi.JSEmbeddedContent content =
        com.intellij.psi.util.PsiTreeUtil.getChildOfType(tag, com.intellij.lang.javascript.psi.JSEmbeddedContent.class);
      if (content != null) return content;
    }
    return null;
  }
}
