// Stand-in for the host platform: the colour keys of XML and HTML text.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface XmlHighlighterColors {
  TextAttributesKey HTML_CUSTOM_TAG_NAME = TextAttributesKey.createTextAttributesKey("HTML_CUSTOM_TAG_NAME");
}
