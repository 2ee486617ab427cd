// Stand-in for the JavaScript language core: the modifiers and attributes of a declaration.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSAttributeList extends JSElement {
  boolean hasExplicitModifier(ModifierType modifier);

  AccessType getExplicitAccessType();

  boolean hasPrivateSharp();

  enum AccessType { PACKAGE_LOCAL, PUBLIC, PROTECTED, PRIVATE }

  enum ModifierType { STATIC, FINAL, DYNAMIC, OVERRIDE, NATIVE, VIRTUAL, ABSTRACT, ASYNC, READONLY, DECLARE, EXPORT, DEFAULT, ACCESSOR }
}
