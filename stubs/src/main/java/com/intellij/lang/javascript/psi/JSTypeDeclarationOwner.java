// Stand-in for the JavaScript language core: an element that can state its type, such as a variable or a property.
package com.intellij.lang.javascript.psi;

public interface JSTypeDeclarationOwner extends JSElement {
  /** The type the code states, or null. */
  default com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration getTypeElement() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration.class);
  }
}
