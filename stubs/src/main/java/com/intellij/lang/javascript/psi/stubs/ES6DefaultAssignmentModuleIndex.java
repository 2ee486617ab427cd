// Stand-in for the JavaScript language core: the files whose module exports an unnamed default, under the empty key.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

public final class ES6DefaultAssignmentModuleIndex extends StringStubIndexExtension<JSExportAssignment> {
  public static final StubIndexKey<String, JSExportAssignment> KEY = StubIndexKey.createIndexKey("es6.default.assignment.module.index");

  @Override
  public StubIndexKey<String, JSExportAssignment> getKey() {
    return KEY;
  }
}
