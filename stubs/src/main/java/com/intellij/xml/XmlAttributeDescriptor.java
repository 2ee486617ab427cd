// Stand-in for the host platform: what an XML tag's attribute is: its name, where it is declared, whether it must be given.
package com.intellij.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttributeDescriptor {
  XmlAttributeDescriptor[] EMPTY = new XmlAttributeDescriptor[0];

  String getName();

  PsiElement getDeclaration();

  boolean isRequired();
}
