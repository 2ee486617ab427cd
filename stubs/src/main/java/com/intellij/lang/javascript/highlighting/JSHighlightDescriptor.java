// Stand-in for the JavaScript language core: what kind of symbol a highlight marks, and the key it is colored with.
package com.intellij.lang.javascript.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface JSHighlightDescriptor {
  String getDebugName();

  TextAttributesKey getAttributesKey(JSHighlighter highlighter);
}
