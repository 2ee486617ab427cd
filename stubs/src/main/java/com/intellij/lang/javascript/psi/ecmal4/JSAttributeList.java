// Stand-in for the JavaScript language core: the modifiers and attributes of a declaration.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSAttributeList extends JSElement {
  boolean hasExplicitModifier(ModifierType modifier);

  /** Whether the list has [modifier]; no modifier is implied here, so it is one written. */
  default boolean hasModifier(ModifierType modifier) {
    return hasExplicitModifier(modifier);
  }

  AccessType getExplicitAccessType();

  /** The written access, else the default: package-local in ActionScript, public elsewhere. */
  default AccessType getAccessType() {
    AccessType explicit = getExplicitAccessType();
    if (explicit != null) return explicit;
    return com.intellij.lang.javascript.DialectDetector.isActionScript(this) ? AccessType.PACKAGE_LOCAL : AccessType.PUBLIC;
  }

  boolean hasPrivateSharp();

  /** The attribute children in the syntax tree. */
  default JSAttribute[] getAttributes() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSAttribute).toArray(JSAttribute[]::new);
  }

  /** The decorator children in the syntax tree. */
  default com.intellij.lang.javascript.psi.ecma6.ES6Decorator[] getDecorators() {
    return java.util.Arrays.stream(getNode().getChildren(com.intellij.psi.tree.TokenSet.create(com.intellij.lang.javascript.JSElementTypesImpl.ES6_DECORATOR)))
      .map(n -> (com.intellij.lang.javascript.psi.ecma6.ES6Decorator)n.getPsi()).toArray(com.intellij.lang.javascript.psi.ecma6.ES6Decorator[]::new);
  }

  enum AccessType { PACKAGE_LOCAL, PUBLIC, PROTECTED, PRIVATE }

  /** The keyword of [modifier] in the list, the child whose text is the modifier's name, or null. */
  default com.intellij.psi.PsiElement findModifierElement(ModifierType modifier) {
    String keyword = modifier.name().toLowerCase(java.util.Locale.ROOT);
    com.intellij.lang.ASTNode node = getNode();
    for (com.intellij.lang.ASTNode child = node == null ? null : node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (keyword.equals(child.getText())) return child.getPsi();
    }
    return null;
  }

  enum ModifierType { STATIC, FINAL, DYNAMIC, OVERRIDE, NATIVE, VIRTUAL, ABSTRACT, ASYNC, READONLY, DECLARE, EXPORT, DEFAULT, ACCESSOR }
}
