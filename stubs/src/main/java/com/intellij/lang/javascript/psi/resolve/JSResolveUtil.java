// Stand-in for the JavaScript language core: resolve helpers over the syntax tree and local declarations.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;

import java.util.Arrays;

public final class JSResolveUtil {
  private JSResolveUtil() {
  }

  /** Whether [function] is a constructor: a function of the constructor kind. */
  public static boolean isConstructorFunction(JSFunction function) {
    return function.getKind() == JSFunction.FunctionKind.CONSTRUCTOR;
  }

  /** Whether [jsClass] is the root class "Object". */
  public static boolean isObjectClass(com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass) {
    return "Object".equals(jsClass.getQualifiedName());
  }

  /** The parameter of the called function, declared locally, that [argument] is passed to. */
  public static JSParameter findParameterForUsedArgument(JSExpression argument, JSArgumentList argumentList) {
    if (!(argumentList.getParent() instanceof JSCallExpression call)) return null;
    if (!(call.getMethodExpression() instanceof JSReferenceExpression method) || method.getReferenceName() == null) return null;
    if (!(JSStubBasedPsiTreeUtil.resolveLocally(method.getReferenceName(), call) instanceof JSFunction function)) return null;
    int index = Arrays.asList(argumentList.getArguments()).indexOf(argument);
    JSParameter[] parameters = function.getParameters();
    return index >= 0 && index < parameters.length ? parameters[index] : null;
  }

  /** The file that [element]'s resolve scope is worked out for: that of its original file. */
  public static com.intellij.openapi.vfs.VirtualFile getFileForScopeEvaluation(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element.getContainingFile();
    return file == null ? null : file.getOriginalFile().getVirtualFile();
  }
}
