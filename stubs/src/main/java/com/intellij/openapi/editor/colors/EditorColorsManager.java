// Stand-in for the host platform: the editor colour schemes; the global one is the default scheme.
package com.intellij.openapi.editor.colors;

public final class EditorColorsManager {
  public static final com.intellij.util.messages.Topic<EditorColorsListener> TOPIC =
    new com.intellij.util.messages.Topic<>("EditorColorsListener", EditorColorsListener.class);
  private static final EditorColorsManager INSTANCE = new EditorColorsManager();
  private final EditorColorsScheme myGlobalScheme = () -> "Default";

  public static EditorColorsManager getInstance() {
    return INSTANCE;
  }

  public EditorColorsScheme getGlobalScheme() {
    return myGlobalScheme;
  }
}
