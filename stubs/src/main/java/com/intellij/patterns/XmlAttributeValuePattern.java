// Stand-in for the host platform: a pattern of attribute values.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;

public class XmlAttributeValuePattern extends PsiElementPattern<XmlAttributeValue, XmlAttributeValuePattern> {
  protected XmlAttributeValuePattern() {
    super(XmlAttributeValue.class);
  }

  /** The value of an attribute with this local name. */
  public XmlAttributeValuePattern withLocalName(String name) {
    return with((value, context) -> value.getParent() instanceof XmlAttribute attribute && name.equals(attribute.getLocalName()));
  }
}
