// Stand-in for the host platform: an XML or HTML tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends com.intellij.psi.PsiNamedElement {
  String getName();

  /** The name without its namespace prefix. */
  default String getLocalName() {
    String name = getName();
    return name.substring(name.indexOf(':') + 1);
  }

  String getNamespace();

  /** The prefix before the name's colon; empty when it has none. */
  default String getNamespacePrefix() {
    String name = getName();
    int colon = name.indexOf(':');
    return colon < 0 ? "" : name.substring(0, colon);
  }

  XmlAttribute getAttribute(String qname);

  /** The content between the tags: the children that are tag children. */
  default XmlTagValue getValue() {
    return () -> java.util.Arrays.stream(getChildren()).filter(c -> c instanceof XmlTagChild).toArray(XmlTagChild[]::new);
  }
}
