// Stand-in for the JavaScript language core: the stub of JSDestructuringShorthandedProperty.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;

public interface JSDestructuringShorthandedPropertyStub extends JSNamedObjectStub<JSDestructuringShorthandedProperty> {
  boolean isRest();
}
