// Stand-in for the JavaScript language core: finds TypeScript declarations by name. There is no index here.
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.psi.PsiElement;

public class TypeScriptClassResolver extends JSClassResolver {
  private static final TypeScriptClassResolver INSTANCE = new TypeScriptClassResolver();

  public static TypeScriptClassResolver getInstance() {
    return INSTANCE;
  }

  /** Whether a declaration named [name] is visible from [place] without an import, declared outside any module; with no index here there is none. */
  public boolean isGloballyExported(String name, PsiElement place) {
    return false;
  }
}
