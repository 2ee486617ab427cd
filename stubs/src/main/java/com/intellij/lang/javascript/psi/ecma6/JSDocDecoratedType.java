// Stand-in for the JavaScript language core: the PSI of JSDocDecoratedType.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.types.JSDecoratedType;

public interface JSDocDecoratedType extends JSTypeDeclaration {
  JSDecoratedType.TypeDecoration getDecorator();

  boolean isPostfix();
}
