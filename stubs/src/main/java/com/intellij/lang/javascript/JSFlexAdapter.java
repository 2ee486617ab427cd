// Stand-in for the JavaScript language core: the JavaScript lexer, written plainly by hand. It reads
// whitespace, comments, identifiers (keywords come as identifiers), numbers, quoted strings,
// template strings with their `${}` parts, and one token a sign; regular expressions and JSX come
// as signs and identifiers. The dialect's options and the mode flag change nothing here.
package com.intellij.lang.javascript;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

public class JSFlexAdapter extends Lexer {
  private static final Map<Character, IElementType> SIGN_TYPES = Map.ofEntries(
    Map.entry('(', JSTokenTypes.LPAR), Map.entry(')', JSTokenTypes.RPAR), Map.entry('[', JSTokenTypes.LBRACKET),
    Map.entry(']', JSTokenTypes.RBRACKET), Map.entry('.', JSTokenTypes.DOT), Map.entry(',', JSTokenTypes.COMMA),
    Map.entry(';', JSTokenTypes.SEMICOLON), Map.entry(':', JSTokenTypes.COLON), Map.entry('?', JSTokenTypes.QUEST),
    Map.entry('+', JSTokenTypes.PLUS), Map.entry('-', JSTokenTypes.MINUS), Map.entry('*', JSTokenTypes.MULT),
    Map.entry('/', JSTokenTypes.DIV), Map.entry('%', JSTokenTypes.PERC), Map.entry('=', JSTokenTypes.EQ),
    Map.entry('<', JSTokenTypes.LT), Map.entry('>', JSTokenTypes.GT), Map.entry('!', JSTokenTypes.EXCL),
    Map.entry('&', JSTokenTypes.AND), Map.entry('|', JSTokenTypes.OR), Map.entry('^', JSTokenTypes.XOR),
    Map.entry('~', JSTokenTypes.TILDE), Map.entry('@', JSTokenTypes.AT), Map.entry('#', JSTokenTypes.SHARP));
  static final TokenSet SIGNS = TokenSet.orSet(TokenSet.create(SIGN_TYPES.values().toArray(IElementType[]::new)),
    TokenSet.create(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE, JSTokenTypes.BACKQUOTE, JSTokenTypes.DOLLAR));

  private CharSequence myBuffer;
  private int myBufferEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;
  private boolean myInTemplateText;
  /** For each open `${}` part, the depth of the braces opened inside it. */
  private final Deque<Integer> myInterpolations = new ArrayDeque<>();

  public JSFlexAdapter(DialectOptionHolder optionHolder, boolean highlighting) {
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTokenEnd = startOffset;
    // The initialState argument is ignored and the template and `${}` context is reset, unlike the
    // platform's JavaScript lexer, which resumes in the state it is handed.
    myInTemplateText = false;
    myInterpolations.clear();
    advance();
  }

  @Override
  public int getState() {
    // This is always 0, even inside a template string or a `${}` part, unlike the platform's
    // JavaScript lexer, whose state tells these apart so that lexing can restart mid-text;
    // restarting here inside a template string reads its text as code.
    return 0;
  }

  @Override
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public void advance() {
    int p = myTokenStart = myTokenEnd;
    if (p >= myBufferEnd) {
      myTokenType = null;
      return;
    }
    char c = myBuffer.charAt(p);
    if (myInTemplateText) {
      if (c == '`') {
        myInTemplateText = false;
        token(JSTokenTypes.BACKQUOTE, p + 1);
      }
      else if (c == '$' && charAt(p + 1) == '{') {
        myInTemplateText = false;
        myInterpolations.push(-1);
        token(JSTokenTypes.DOLLAR, p + 1);
      }
      else {
        while (p < myBufferEnd && myBuffer.charAt(p) != '`' && !(myBuffer.charAt(p) == '$' && charAt(p + 1) == '{')) {
          p += myBuffer.charAt(p) == '\\' ? 2 : 1;
        }
        token(JSTokenTypes.STRING_TEMPLATE_PART, p);
      }
    }
    else if (Character.isWhitespace(c)) {
      while (p < myBufferEnd && Character.isWhitespace(myBuffer.charAt(p))) p++;
      token(TokenType.WHITE_SPACE, p);
    }
    else if (c == '/' && charAt(p + 1) == '/') {
      while (p < myBufferEnd && myBuffer.charAt(p) != '\n') p++;
      token(JSTokenTypes.END_OF_LINE_COMMENT, p);
    }
    else if (c == '/' && charAt(p + 1) == '*') {
      boolean doc = charAt(p + 2) == '*' && charAt(p + 3) != '/';
      int close = myBuffer.subSequence(p + 2, myBufferEnd).toString().indexOf("*/");
      token(doc ? JSElementTypes.DOC_COMMENT : JSTokenTypes.C_STYLE_COMMENT, close < 0 ? myBufferEnd : p + 2 + close + 2);
    }
    else if (Character.isJavaIdentifierStart(c)) {
      while (p < myBufferEnd && Character.isJavaIdentifierPart(myBuffer.charAt(p))) p++;
      token(JSTokenTypes.IDENTIFIER, p);
    }
    else if (Character.isDigit(c)) {
      while (p < myBufferEnd && (Character.isLetterOrDigit(myBuffer.charAt(p)) || myBuffer.charAt(p) == '.' || myBuffer.charAt(p) == '_')) p++;
      token(JSTokenTypes.NUMERIC_LITERAL, p);
    }
    else if (c == '"' || c == '\'') {
      p++;
      while (p < myBufferEnd && myBuffer.charAt(p) != c && myBuffer.charAt(p) != '\n') p += myBuffer.charAt(p) == '\\' ? 2 : 1;
      token(c == '"' ? JSTokenTypes.STRING_LITERAL : JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL, Math.min(p + 1, myBufferEnd));
    }
    else if (c == '`') {
      myInTemplateText = true;
      token(JSTokenTypes.BACKQUOTE, p + 1);
    }
    else if (c == '{') {
      if (!myInterpolations.isEmpty()) myInterpolations.push(myInterpolations.pop() + 1);
      token(JSTokenTypes.LBRACE, p + 1);
    }
    else if (c == '}') {
      if (!myInterpolations.isEmpty()) {
        int depth = myInterpolations.pop();
        if (depth == 0) myInTemplateText = true;
        else myInterpolations.push(depth - 1);
      }
      token(JSTokenTypes.RBRACE, p + 1);
    }
    else {
      token(SIGN_TYPES.getOrDefault(c, TokenType.BAD_CHARACTER), p + 1);
    }
  }

  private char charAt(int offset) {
    return offset < myBufferEnd ? myBuffer.charAt(offset) : 0;
  }

  private void token(IElementType type, int end) {
    myTokenType = type;
    myTokenEnd = Math.min(end, myBufferEnd);
  }
}
