// Stand-in for the JavaScript language core: the local names that import declarations bring in.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;

public final class ES6ImportDeclarationPartIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("es6.import.declaration.part.index");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  /** A declaration that imports from a named module. */
  public static boolean isDeclarationAcceptable(ES6ImportDeclaration declaration) {
    return declaration != null && declaration.getImportModuleText() != null;
  }
}
