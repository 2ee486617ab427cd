// Stand-in for the JavaScript language core: an extends or implements list.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSReferenceList extends JSElement {
  String[] getReferenceTexts();
}
