// Stand-in for the JavaScript language core: the source of a type read from an element, TypeScript by the element's dialect.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.psi.PsiElement;

public final class JSTypeSourceFactory {
  private JSTypeSourceFactory() {
  }

  public static JSTypeSource createTypeSource(PsiElement element) {
    return createTypeSource(element, false);
  }

  public static JSTypeSource createTypeSource(PsiElement element, boolean explicitlyDeclared) {
    return new JSTypeSource(DialectDetector.isTypeScript(element));
  }
}
