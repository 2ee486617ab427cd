// Stand-in for the host platform's XML support: the token types of XML and HTML tags that the
// JavaScript code looks for. No XML language is modelled, so the types name none.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
  IElementType XML_TAG_NAME = new IElementType("XML_TAG_NAME", null);
  IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IElementType("XML_ATTRIBUTE_VALUE_TOKEN", null);
  IElementType XML_DATA_CHARACTERS = new IElementType("XML_DATA_CHARACTERS", null);
  IElementType XML_END_TAG_START = new IElementType("XML_END_TAG_START", null);
  IElementType XML_TAG_END = new IElementType("XML_TAG_END", null);
  IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER", null);
}
