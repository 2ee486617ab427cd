// Stand-in for the host platform: an XML attribute.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttribute extends com.intellij.psi.PsiNamedElement {
  String getName();

  /** The name without its namespace prefix. */
  default String getLocalName() {
    String name = getName();
    return name.substring(name.indexOf(':') + 1);
  }

  String getValue();

  XmlAttributeValue getValueElement();
}
