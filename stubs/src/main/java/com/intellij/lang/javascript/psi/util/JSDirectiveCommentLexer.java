// Stand-in for the JavaScript language core: the lexer that splits directive comments out of
// comments; here it passes the tokens of the lexer it wraps on unchanged.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.Lexer;

public final class JSDirectiveCommentLexer extends DelegateLexer {
  public JSDirectiveCommentLexer(Lexer delegate) {
    super(delegate);
  }
}
