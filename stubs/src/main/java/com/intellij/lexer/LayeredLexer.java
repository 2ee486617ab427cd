// Stand-in for the host platform: the switch that turns off the lexing of embedded layers; no
// lexer here splits layers, so only the switch is kept.
package com.intellij.lexer;

public final class LayeredLexer {
  public static final ThreadLocal<Boolean> ourDisableLayersFlag = new ThreadLocal<>();

  private LayeredLexer() {
  }
}
