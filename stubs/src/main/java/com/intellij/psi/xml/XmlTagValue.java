// Stand-in for the host platform: the content of an XML tag.
package com.intellij.psi.xml;

public interface XmlTagValue {
  XmlTagChild[] getChildren();
}
