// Stand-in for the JavaScript language core: export statements by kind: "def" for a default export, "exp" for a named one.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

public final class ES6ExportedMembersByKindIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("es6.exported.members.by.kind.index");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }
}
