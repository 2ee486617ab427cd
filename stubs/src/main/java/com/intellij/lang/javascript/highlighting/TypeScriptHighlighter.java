// Stand-in for the JavaScript language core: the highlighter of the TypeScript dialects.
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Adds only two color keys; lexing and key mapping are JSHighlighter's.
 */
public class TypeScriptHighlighter extends JSHighlighter {
  public static final TextAttributesKey TS_TYPE_GUARD = TextAttributesKey.createTextAttributesKey("TS.TYPE_GUARD");
  public static final TextAttributesKey TS_MODULE_NAME = TextAttributesKey.createTextAttributesKey("TS.MODULE_NAME");

  public TypeScriptHighlighter(DialectOptionHolder dialectOptionsHolder) {
    super(dialectOptionsHolder);
  }
}
