package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads module names and dependencies from AMD define and require calls.
 */
public final class JSAmdPsiUtil {
  /**
   * The module id that a define call names as its first argument, as in {@code define("a/b", [...], function() {})};
   * null when the call names none.
   */
  public static @Nullable String getExplicitModuleName(@NotNull JSCallExpression defineCall) {
    JSExpression[] arguments = defineCall.getArguments();
    // At least two arguments are required, so define("a/b") alone names no module. Non-quoted
    // literals are rejected.
    if (arguments.length < 2 || !(arguments[0] instanceof JSLiteralExpression literal) || !literal.isQuotedLiteral()) return null;
    return StringUtil.unquoteString(literal.getText());
  }

  /**
   * The namespace that the members of an explicitly named module are indexed under: its module id.
   */
  public static @Nullable String getNamespaceFromExplicitModuleName(@NotNull JSCallExpression defineCall) {
    return getExplicitModuleName(defineCall);
  }

  /**
   * The module that a parameter of a define or require callback stands for: what the module path at the same
   * position of the dependency array resolves to; null when the parameter has no such path or it resolves to nothing.
   */
  public static @Nullable PsiElement findReferencedModule(@NotNull JSParameter parameter) {
    JSAmdUtil.AmdLoaderCall call = JSAmdUtil.findWrappingDefineOrRequireCallback(parameter, false);
    if (call == null || call.getModulesArray() == null) return null;
    // The parameter's position in the callback picks the path: in define(["a", "b"], function(x,
    // y) {}), y maps to "b".
    int index = ArrayUtil.indexOf(call.getCallBackExpression().getParameterVariables(), parameter);
    JSExpression[] modules = call.getModulesArray().getExpressions();
    // A parameter beyond the array's length, or one not found among the callback's parameters, has
    // no module.
    if (index < 0 || index >= modules.length) return null;
    PsiReference[] references = modules[index].getReferences();
    // Of the path's references only the last is resolved, and a null resolve result passes
    // through.
    return references.length == 0 ? null : references[references.length - 1].resolve();
  }
}
