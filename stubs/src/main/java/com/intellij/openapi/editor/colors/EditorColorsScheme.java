// Stand-in for the host platform: a named editor color scheme.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {
  String getName();

  default FontPreferences getFontPreferences() {
    return new FontPreferences();
  }

  /** The attributes the scheme draws [key] with; the schemes here keep none. */
  default com.intellij.openapi.editor.markup.TextAttributes getAttributes(TextAttributesKey key) {
    return null;
  }

  /** The key under which the scheme keeps [attributes]; null when it keeps them under none. */
  default TextAttributesKey tryRecoverKey(com.intellij.openapi.editor.markup.TextAttributes attributes) {
    return null;
  }
}
