// Stand-in for the JavaScript language core: one reference of an extends or implements list.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSReferenceListMember extends JSElement {
  String getReferenceText();
}
