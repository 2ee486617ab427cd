// Stand-in for the JavaScript language core: a TypeScript namespace or module declaration.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptModule extends JSQualifiedNamedElement {
  boolean isAugmentation();

  boolean isShorthandAmbientModule();

  /** Whether the module is named by a quoted module name, `declare module "name"`, rather than a namespace. */
  default boolean isExternal() {
    String name = getName();
    return name != null && name.length() >= 2 && (name.charAt(0) == '"' || name.charAt(0) == '\'');
  }
}
