// Stand-in for the JavaScript language core: the PSI of JSAttributeNameValuePair.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface JSAttributeNameValuePair extends JSPsiNamedElementBase {
  String getSimpleValue();
}
