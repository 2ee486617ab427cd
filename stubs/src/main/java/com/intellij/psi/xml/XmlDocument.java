// Stand-in for the host platform: the document of an XML or HTML file, around its root tag.
package com.intellij.psi.xml;

public interface XmlDocument extends XmlElement {
}
