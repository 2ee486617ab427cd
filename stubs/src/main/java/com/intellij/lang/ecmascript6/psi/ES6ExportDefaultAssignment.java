// Stand-in for the JavaScript language core: an `export default` statement.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;

public interface ES6ExportDefaultAssignment extends JSElement {
  String getInitializerReference();

  JSType getJSType();

  boolean isDeprecated();

  boolean hasJSDoc();

  /** The exported expression or declaration. */
  JSElement getStubSafeElement();
}
