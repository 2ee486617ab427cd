// Stand-in for the JavaScript language core: a declaration with modifiers and decorators.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSElement;

public interface JSAttributeListOwner extends JSElement {
  /** The attribute-list child in the syntax tree, or null. */
  default JSAttributeList getAttributeList() {
    ASTNode list = getNode().findChildByType(JSElementTypesImpl.ATTRIBUTE_LIST);
    return list == null ? null : (JSAttributeList)list.getPsi();
  }

  /** Whether the attribute list has [modifier]; no list, no modifier. */
  default boolean hasModifier(JSAttributeList.ModifierType modifier) {
    JSAttributeList list = getAttributeList();
    return list != null && list.hasModifier(modifier);
  }
}
