// Stand-in for the host platform: hears that the global editor colour scheme changed.
package com.intellij.openapi.editor.colors;

public interface EditorColorsListener {
  void globalSchemeChange(EditorColorsScheme scheme);
}
