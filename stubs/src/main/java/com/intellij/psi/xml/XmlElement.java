// Stand-in for the host platform: an element of an XML file.
package com.intellij.psi.xml;

public interface XmlElement extends com.intellij.psi.PsiElement {
}
