// Stand-in for the JavaScript language core: the type of whatever a name refers to, named by that reference.
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;

public interface JSReferenceType extends JSType {
  String getReferenceName();
}
