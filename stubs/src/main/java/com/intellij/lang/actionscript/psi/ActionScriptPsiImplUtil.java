// Stand-in for the ActionScript plug-in: what it reads from ActionScript attribute lists. JavaScript
// and TypeScript attribute lists name no namespace and no conditional compilation variable.
package com.intellij.lang.actionscript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;

public final class ActionScriptPsiImplUtil {
  public static String getNamespace(JSAttributeList attributeList) {
    // Always null; the plug-in reads it from the list.
    return null;
  }

  public static String getConditionalCompileVariableReference(JSAttributeList attributeList) {
    return null;
  }

  /** The reference to the namespace that [attributeList] names as its access, or null. */
  public static com.intellij.lang.javascript.psi.JSReferenceExpression getNamespaceElement(JSAttributeList attributeList) {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(attributeList, com.intellij.lang.javascript.psi.JSReferenceExpression.class);
  }
}
