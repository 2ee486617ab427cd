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

  /** A source with no element, in [language]; [explicitlyDeclared] is not kept here. */
  public static JSTypeSource empty(JSTypeSource.SourceLanguage language, boolean explicitlyDeclared) {
    return language == JSTypeSource.SourceLanguage.TS ? JSTypeSource.EMPTY_TS : JSTypeSource.EMPTY;
  }
}
