// Stand-in for the JavaScript language core: the kinds of TypeScript-only symbols that highlights mark.
package com.intellij.lang.javascript.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public enum TypeScriptHighlightDescriptor implements JSHighlightDescriptor {
  MODULE_NAME, ENUM, ENUM_MEMBER, TYPE_PARAMETER;

  private final TextAttributesKey myKey = TextAttributesKey.createTextAttributesKey("TS." + name());

  @Override
  public String getDebugName() {
    return myKey.getExternalName();
  }

  @Override
  public TextAttributesKey getAttributesKey(JSHighlighter highlighter) {
    return highlighter.getMappedKey(myKey);
  }
}
