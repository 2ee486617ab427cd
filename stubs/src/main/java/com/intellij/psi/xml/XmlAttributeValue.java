// Stand-in for the host platform: the value of an XML attribute, with its quotes.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttributeValue extends PsiElement {
  /** The value without its quotes. */
  String getValue();
}
