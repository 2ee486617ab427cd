// Stand-in for the host platform: the name under which a color scheme keeps text attributes.
package com.intellij.openapi.editor.colors;

import java.util.Objects;

public final class TextAttributesKey {
  private final String externalName;

  private TextAttributesKey(String externalName) {
    this.externalName = externalName;
  }

  /**
   * A new key each call, equal by name only.
   */
  public static TextAttributesKey createTextAttributesKey(String externalName) {
    return new TextAttributesKey(externalName);
  }

  public String getExternalName() {
    return externalName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextAttributesKey key && key.externalName.equals(externalName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(externalName);
  }

  @Override
  public String toString() {
    return externalName;
  }
}
