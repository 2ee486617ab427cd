package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the last import or require statement among the children of a scope, after which a new one goes.
 */
public class LastImportRequireInScope {
  private final boolean mySkipComments;
  /**
   * Calls of a function by this name count as requires; it stays "require" unless withRequireName
   * changes it.
   */
  private @NotNull String myRequireName = "require";

  /**
   * @param skipComments whether the statement itself is selected even when a comment follows it on its line; otherwise that
   *                     comment is selected, so that a new statement goes after it
   */
  public LastImportRequireInScope(boolean skipComments) {
    mySkipComments = skipComments;
  }

  /** Counts the calls of the function [requireName] (such as the require parameter of an AMD callback) as requires. */
  public @NotNull LastImportRequireInScope withRequireName(@NotNull String requireName) {
    myRequireName = requireName;
    // Changes this instance and returns it, so it chains after the constructor.
    return this;
  }

  /** The last import or require statement directly in [scope], or the comment that ends its line; null without one. */
  public @Nullable PsiElement findAndSelect(@NotNull PsiElement scope) {
    PsiElement last = null;
    // Only direct children are seen; statements nested in blocks or functions are not. The last
    // match wins even when other statements lie between.
    for (PsiElement child : scope.getChildren()) {
      if (isImportOrRequire(child)) last = child;
    }
    // With skipComments, or without any import, no comment is looked for.
    if (last == null || mySkipComments) return last;
    PsiElement next = last.getNextSibling();
    // Whitespace on the same line is stepped over, so in `import a from "a"; // note` the comment
    // is returned. A line break in between leaves the statement selected.
    if (next instanceof PsiWhiteSpace && !next.getText().contains("\n")) next = next.getNextSibling();
    return next instanceof PsiComment ? next : last;
  }

  private boolean isImportOrRequire(@NotNull PsiElement statement) {
    if (statement instanceof ES6ImportDeclaration || statement instanceof TypeScriptImportStatement) return true;
    // An expression statement counts only when it is the require call itself, as in
    // `require("x");`.
    if (statement instanceof JSExpressionStatement) return isRequireCall(((JSExpressionStatement)statement).getExpression());
    if (statement instanceof JSVarStatement) {
      // A var statement counts when any declaration is initialized by a require, as in `const a =
      // require("a"), b = 1`.
      for (JSInitializerOwner declaration : ((JSVarStatement)statement).getDeclarations()) {
        if (isRequireCall(declaration.getInitializer())) return true;
      }
    }
    return false;
  }

  private boolean isRequireCall(@Nullable JSExpression expression) {
    if (!(expression instanceof JSCallExpression)) return false;
    JSExpression method = ((JSCallExpression)expression).getMethodExpression();
    // The callee must be the bare name: `x.require("a")` does not count.
    if (!(method instanceof JSReferenceExpression) || ((JSReferenceExpression)method).getQualifier() != null ||
        !myRequireName.equals(((JSReferenceExpression)method).getReferenceName())) {
      return false;
    }
    JSExpression[] arguments = ((JSCallExpression)expression).getArguments();
    // Exactly one argument, a quoted literal: `require(name)` and `require("a", b)` do not count.
    return arguments.length == 1 && arguments[0] instanceof JSLiteralExpression && ((JSLiteralExpression)arguments[0]).isQuotedLiteral();
  }
}
