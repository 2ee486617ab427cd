// Stand-in for the host platform: a pattern of XML tags.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlTag;

public class XmlTagPattern<Self extends XmlTagPattern<Self>> extends PsiElementPattern<XmlTag, Self> {
  protected XmlTagPattern() {
    super(XmlTag.class);
  }

  public Self withLocalName(String name) {
    return with((tag, context) -> name.equals(tag.getLocalName()));
  }

  public static class Capture extends XmlTagPattern<Capture> {
  }
}
