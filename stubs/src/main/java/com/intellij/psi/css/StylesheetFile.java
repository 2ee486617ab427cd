// Stand-in for the host platform: a CSS file.
package com.intellij.psi.css;

public interface StylesheetFile extends StylesheetFileMarker {
  CssStylesheet getStylesheet();
}
