// Stand-in for the JavaScript language core: the names that ES6 modules export.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

public final class ES6ExportedNamesIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("es6.exported.names.index");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }
}
