// Stand-in for the JavaScript language core: a member whose name may be computed.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSComputedPropertyNameOwner extends JSElement {
  /** The computed name, or null when the name is written plainly. */
  default com.intellij.lang.ecmascript6.psi.ES6ComputedName getComputedPropertyName() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.ecmascript6.psi.ES6ComputedName.class);
  }
}
