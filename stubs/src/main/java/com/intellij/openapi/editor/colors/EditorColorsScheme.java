// Stand-in for the host platform: a named editor color scheme.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {
  String getName();
}
