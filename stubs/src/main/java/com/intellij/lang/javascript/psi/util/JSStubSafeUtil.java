// Stand-in for the JavaScript language core: reads calls and literals from the syntax tree.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;

import java.util.Arrays;

public final class JSStubSafeUtil {
  private JSStubSafeUtil() {
  }

  /** The expressions in the call's argument list. */
  public static JSExpression[] getStubSafeCallArguments(JSCallExpression call) {
    ASTNode arguments = call.getNode().findChildByType(JSElementTypesImpl.ARGUMENT_LIST);
    if (arguments == null) return new JSExpression[0];
    return Arrays.stream(arguments.getChildren(JSElementTypes.EXPRESSIONS)).map(n -> (JSExpression)n.getPsi()).toArray(JSExpression[]::new);
  }

  public static String getStubSafeStringValue(JSLiteralExpression literal) {
    return literal.getStringValue();
  }
}
