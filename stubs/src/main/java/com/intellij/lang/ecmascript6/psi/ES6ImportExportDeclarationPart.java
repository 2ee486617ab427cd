// Stand-in for the JavaScript language core: a part of an import or export declaration, such as a specifier.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportExportDeclarationPart extends JSElement {
  /** The declaration around the part. */
  default ES6ImportExportDeclaration getDeclaration() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, ES6ImportExportDeclaration.class);
  }
}
