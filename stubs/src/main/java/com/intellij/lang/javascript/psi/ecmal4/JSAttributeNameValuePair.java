// Stand-in for the JavaScript language core: the PSI of JSAttributeNameValuePair.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface JSAttributeNameValuePair extends JSPsiNamedElementBase {
  String getSimpleValue();

  /** The value after `=`: the last node of the pair, or null when there is no `=`. */
  default com.intellij.lang.ASTNode getValueNode() {
    com.intellij.lang.ASTNode node = getNode();
    if (node == null || !node.getText().contains("=")) return null;
    return node.getLastChildNode();
  }
}
