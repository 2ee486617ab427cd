// Stand-in for the JavaScript language core: one reference of an extends or implements list.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSReferenceListMember extends JSElement {
  String getReferenceText();

  /** The class that the member's reference names, as it resolves here; none when it names no class. */
  default java.util.List<JSClass> getClasses() {
    com.intellij.lang.javascript.psi.JSReferenceExpression reference =
      com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.JSReferenceExpression.class);
    return reference != null && reference.resolve() instanceof JSClass jsClass ? java.util.List.of(jsClass) : java.util.List.of();
  }
}
