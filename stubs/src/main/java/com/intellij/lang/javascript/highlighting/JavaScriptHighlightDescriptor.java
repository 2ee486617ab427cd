// Stand-in for the JavaScript language core: the kinds of JavaScript symbols that highlights mark, each colored with
// the key of its name as the highlighter maps it.
package com.intellij.lang.javascript.highlighting;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public enum JavaScriptHighlightDescriptor implements JSHighlightDescriptor {
  GLOBAL_VARIABLE, GLOBAL_FUNCTION, LOCAL_VARIABLE, LOCAL_FUNCTION, PARAMETER, INSTANCE_MEMBER_VARIABLE,
  INSTANCE_MEMBER_FUNCTION, STATIC_MEMBER_VARIABLE, STATIC_MEMBER_FUNCTION, EXPORTED_VARIABLE, EXPORTED_FUNCTION,
  EXPORTED_CLASS, CLASS, INTERFACE, TYPE_ALIAS, KEYWORD, STRING;

  private final TextAttributesKey myKey = TextAttributesKey.createTextAttributesKey("JS." + name());

  @Override
  public String getDebugName() {
    return myKey.getExternalName();
  }

  @Override
  public TextAttributesKey getAttributesKey(JSHighlighter highlighter) {
    return highlighter.getMappedKey(myKey);
  }
}
