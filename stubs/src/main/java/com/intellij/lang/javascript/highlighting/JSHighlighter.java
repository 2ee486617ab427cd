// Stand-in for the JavaScript language core: the highlighter of a JavaScript dialect, which lexes with the plain
// JavaScript lexer and keeps each color key as it is.
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSFlexAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class JSHighlighter implements SyntaxHighlighter {
  public static final TextAttributesKey JS_INSTANCE_MEMBER_VARIABLE = TextAttributesKey.createTextAttributesKey("JS.INSTANCE_MEMBER_VARIABLE");
  public static final TextAttributesKey JS_INSTANCE_MEMBER_FUNCTION = TextAttributesKey.createTextAttributesKey("JS.INSTANCE_MEMBER_FUNCTION");
  public static final TextAttributesKey JS_MODULE_NAME = TextAttributesKey.createTextAttributesKey("JS.MODULE_NAME");

  private final DialectOptionHolder myDialectOptionsHolder;

  public JSHighlighter(DialectOptionHolder dialectOptionsHolder) {
    myDialectOptionsHolder = dialectOptionsHolder;
  }

  public DialectOptionHolder getDialectOptionsHolder() {
    return myDialectOptionsHolder;
  }

  /** The key that the dialect colors [key] with: the key itself. */
  public TextAttributesKey getMappedKey(TextAttributesKey key) {
    return key;
  }

  @Override
  public Lexer getHighlightingLexer() {
    return new JSFlexAdapter(myDialectOptionsHolder, true);
  }
}
