// Stand-in for the JavaScript language core: a namespace as a type: a qualified name and whether it is meant statically or for instances.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSTypeContext;

public interface JSNamespace extends JSType {
  JSQualifiedName getQualifiedName();

  JSContext getJSContext();

  JSNamespace copyWithTypeContext(JSTypeContext context);

  @Override
  default String getTypeText() {
    JSQualifiedName name = getQualifiedName();
    return name == null ? "" : name.getQualifiedName();
  }

  default boolean hasQualifiedName() {
    return getQualifiedName() != null;
  }
}
