// Stand-in for the JavaScript language core: the PSI of JSAttribute.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface JSAttribute extends JSPsiNamedElementBase {
}
