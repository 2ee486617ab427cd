// Stand-in for the poly-symbols framework: the XML rules that HTML symbols add. No symbols are
// registered here, so they imply no attribute and declare no prefix.
package com.intellij.polySymbols.html;

import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.xml.XmlTag;

public class HtmlSymbolsXmlExtension {
  public boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String attrName) {
    return false;
  }

  public SchemaPrefix getPrefixDeclaration(XmlTag context, String namespacePrefix) {
    return null;
  }
}
