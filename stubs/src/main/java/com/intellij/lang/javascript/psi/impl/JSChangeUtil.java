// Stand-in for the JavaScript language core: changes to JavaScript PSI, made from source text. There is no parser here, so nothing is made.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public final class JSChangeUtil {
  private JSChangeUtil() {
  }

  /** A token of [type] with [text], made in the language of [context]. */
  public static PsiElement createTokenElement(PsiElement context, IElementType type, String text) {
    // Throws in this stub, unlike the JavaScript core, which builds the token; setElvisAfter calls
    // this, so it throws whenever it has an access to change.
    throw new UnsupportedOperationException("No parser here to make the token " + text);
  }

  /** Puts whitespace [text] into [parent] before [anchorBefore]. */
  public static void addWs(com.intellij.lang.ASTNode parent, com.intellij.lang.ASTNode anchorBefore, String text) {
    throw new UnsupportedOperationException("The syntax tree can't be changed here");
  }

  /** A class member of [text], made in [dialect]. */
  public static com.intellij.lang.ASTNode createClassMemberFromText(com.intellij.openapi.project.Project project, String text,
                                                                    com.intellij.lang.javascript.JSLanguageDialect dialect) {
    throw new UnsupportedOperationException("No parser here to make the member " + text);
  }

  /** Puts [newExpression] in the place of [oldExpression]. */
  public static com.intellij.lang.javascript.psi.JSExpression replaceExpression(com.intellij.lang.javascript.psi.JSExpression oldExpression,
                                                                                com.intellij.lang.javascript.psi.JSExpression newExpression) {
    return oldExpression.replace(newExpression);
  }

  /** A parameter of [text], made in the language of [context]. */
  public static com.intellij.lang.javascript.psi.JSParameterListElement createParameter(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make the parameter " + text);
  }

  /** An attribute list with the modifiers [text], made in the language of [context]. */
  public static PsiElement createAttributeList(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make the modifiers " + text);
  }

  /** A class member of [text] of [expectedClass], made in the language of [context]. */
  public static <T extends PsiElement> T createClassMemberPsiFromTextWithContext(String text, PsiElement context, Class<T> expectedClass) {
    throw new UnsupportedOperationException("No parser here to make the member " + text);
  }

  public static com.intellij.lang.javascript.psi.JSProperty createObjectLiteralPropertyFromText(String text,
                                                                                               com.intellij.lang.javascript.psi.JSProperty context) {
    throw new UnsupportedOperationException("No parser here to make the property " + text);
  }

  /** Puts [child] into [parent] after [anchor]; the element put in. */
  public static PsiElement doAddAfter(PsiElement parent, PsiElement child, PsiElement anchor) {
    return parent.addAfter(child, anchor);
  }

  /** Puts [child] into [parent] before [anchor]; the element put in. */
  public static PsiElement doAddBefore(PsiElement parent, PsiElement child, PsiElement anchor) {
    return parent.addBefore(child, anchor);
  }

  /** Puts [newElement] in the place of [oldElement]; the element put in. */
  public static <T extends com.intellij.lang.javascript.psi.JSElement> T replaceElement(com.intellij.lang.javascript.psi.JSElement oldElement, T newElement) {
    @SuppressWarnings("unchecked") T result = (T)oldElement.replace(newElement);
    return result;
  }

  /** Puts [newStatement] in the place of [oldStatement]; the statement put in. */
  public static <T extends com.intellij.lang.javascript.psi.JSStatement> T replaceStatement(com.intellij.lang.javascript.psi.JSStatement oldStatement, T newStatement) {
    @SuppressWarnings("unchecked") T result = (T)oldStatement.replace(newStatement);
    return result;
  }

  /** A line break made in the language of [context]; no parser here to make one. */
  public static PsiElement createNewLine(PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make a line break");
  }

  /** Puts an identifier [name] in the place of [identifier] under [parent]; no parser here to make one. */
  public static void doIdentifierReplacement(PsiElement parent, PsiElement identifier, String name) {
    throw new UnsupportedOperationException("No parser here to make the identifier " + name);
  }

  /** A comma made in the language of [context]; no parser here to make one. */
  public static PsiElement createCommaPsiElement(PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make a comma");
  }

  /** The tree of [text] parsed in [dialect]; no parser here. */
  public static com.intellij.lang.ASTNode createJSTreeFromText(com.intellij.openapi.project.Project project, String text,
                                                               com.intellij.lang.javascript.JSLanguageDialect dialect) {
    throw new UnsupportedOperationException("No parser here to parse " + text);
  }

  /** The tree of [text] parsed in the language of [context]; no parser here. */
  public static com.intellij.lang.ASTNode createJSTreeFromTextWithContext(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to parse " + text);
  }

  /** An expression of [text] of [expectedClass], made in the language of [context]; no parser here. */
  public static <T extends PsiElement> T createExpressionPsiWithContext(String text, PsiElement context, Class<T> expectedClass) {
    throw new UnsupportedOperationException("No parser here to make the expression " + text);
  }

  /** A type element of [text], made in the language of [context]; no parser here. */
  public static PsiElement tryCreateTypeElement(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to make the type " + text);
  }

  /** Puts [child] into [parent] before [anchor] as it is, with no formatting; the element put in. */
  public static PsiElement doDoAddBeforePure(PsiElement parent, PsiElement child, PsiElement anchor) {
    return parent.addBefore(child, anchor);
  }

  /** The tree of the expression [text], parsed in the language of [context]; no parser here. */
  public static com.intellij.lang.ASTNode createExpressionWithContext(String text, PsiElement context) {
    throw new UnsupportedOperationException("No parser here to parse " + text);
  }

  /** A type element of [text], made in [project], or null when it makes none: no parser here, so none. */
  public static PsiElement tryCreateTypeElement(String text, com.intellij.openapi.project.Project project) {
    return null;
  }

  /**
   * Makes the access that reads [expression] optional (`e.b` becomes `e?.b`), so that a chain that [expression] stood in
   * still stops at null once [expression] is read from a variable.
   */
  public static void setElvisAfter(com.intellij.lang.javascript.psi.JSExpression expression) {
    PsiElement parent = expression.getParent();
    if (!(parent instanceof com.intellij.lang.javascript.psi.JSQualifiedExpression qualified) || qualified.getQualifier() != expression ||
        qualified.isElvis()) {
      return;
    }
    com.intellij.lang.ASTNode dot = parent.getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.DOT);
    PsiElement elvis = createTokenElement(parent, com.intellij.lang.javascript.JSTokenTypes.ELVIS, "?.");
    if (dot != null) {
      dot.getPsi().replace(elvis);
    }
    else {
      parent.addAfter(elvis, expression);
    }
  }

  /** The JavaScript content of [text] in [language] (JavaScript when null), made in [project], or null: no parser here, so none. */
  public static com.intellij.lang.javascript.psi.JSElement createJSContentFromText(com.intellij.openapi.project.Project project, String text, com.intellij.lang.Language language) {
    return null;
  }

  private static final java.util.Set<String> WELL_KNOWN_PREDEFINED = java.util.Set.of(
    "Object", "Function", "Array", "String", "Number", "Boolean", "Symbol", "BigInt", "Error", "EvalError", "RangeError", "ReferenceError",
    "SyntaxError", "TypeError", "URIError", "Date", "RegExp", "Promise", "Map", "Set", "WeakMap", "WeakSet", "Proxy", "Reflect", "Math", "JSON",
    "ArrayBuffer", "DataView", "Int8Array", "Uint8Array", "Uint8ClampedArray", "Int16Array", "Uint16Array", "Int32Array", "Uint32Array",
    "Float32Array", "Float64Array");

  /** Whether [name] is one of the standard built-in globals of JavaScript, such as `Object` or `Error`. */
  public static boolean isWellKnownPredefined(String name) {
    return WELL_KNOWN_PREDEFINED.contains(name);
  }

  /**
   * What [reference] stands for once variables and assignments are seen through: a variable or a definition whose value is
   * another reference is followed to that reference's target, one whose value is a function or class gives that value.
   */
  public static PsiElement deepResolve(com.intellij.lang.javascript.psi.JSReferenceExpression reference) {
    PsiElement resolved = reference.resolve();
    java.util.Set<PsiElement> seen = new java.util.HashSet<>();
    while (resolved != null && seen.add(resolved)) {
      com.intellij.lang.javascript.psi.JSExpression value =
        resolved instanceof com.intellij.lang.javascript.psi.JSVariable variable ? variable.getInitializer()
        : resolved instanceof com.intellij.lang.javascript.psi.JSDefinitionExpression definition ? definition.getInitializer() : null;
      if (value instanceof com.intellij.lang.javascript.psi.JSReferenceExpression next) {
        PsiElement target = next.resolve();
        if (target == null) return resolved;
        resolved = target;
      }
      else if (value instanceof com.intellij.lang.javascript.psi.JSFunction || value instanceof com.intellij.lang.ecmascript6.psi.ES6Class) {
        return value;
      }
      else {
        return resolved;
      }
    }
    return resolved;
  }
}
