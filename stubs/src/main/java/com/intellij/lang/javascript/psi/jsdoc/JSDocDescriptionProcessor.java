// Stand-in for the JavaScript language core: turns the parts of a JSDoc description into the text shown.
package com.intellij.lang.javascript.psi.jsdoc;

public interface JSDocDescriptionProcessor {
  String transformText(String text);

  String transformInlineTag(JSDocInlineTag tag);

  String transformPreContent(String pre, String content, String indentation);

  String postProcessDescription(String rawDescription);
}
