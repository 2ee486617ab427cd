// Stand-in for the JavaScript language core: a TypeScript namespace or module declaration.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptModule extends JSQualifiedNamedElement {
  boolean isAugmentation();

  boolean isShorthandAmbientModule();
}
