// Stand-in for the JavaScript language core: the stub of JSProperty.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSProperty;

public interface JSPropertyStub extends JSQualifiedObjectStub<JSProperty>, JSImplicitElementProviderStub<JSProperty> {
  boolean isExported();

  boolean isExportedWithDefault();
}
