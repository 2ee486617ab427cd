// Stand-in for the JavaScript language core: the XML rules of JSX tags. A required attribute is present
// only where it is written, and no namespace prefix is declared.
package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.xml.XmlTag;

public class JSXXmlExtension {
  public boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String attrName) {
    return false;
  }

  public SchemaPrefix getPrefixDeclaration(XmlTag context, String namespacePrefix) {
    return null;
  }
}
