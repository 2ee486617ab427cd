// Stand-in for the JavaScript language core: the suggested names of default-exported components.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

public final class JSExportDefaultReactComponentIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.export.default.react.component.index");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }
}
