package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.util.JSDirectiveCommentLexer;
import com.intellij.lexer.LayeredLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.search.IndexPatternBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;

public final class JSIndexPatternBuilder implements IndexPatternBuilder {
  static final class Holder {
    /**
     * Nested holder, so the combined token set is built only when it is first used.
     */
    static final TokenSet COMMENTS_FOR_INDEXING = TokenSet.orSet(
      JSElementTypes.COMMENTS,
      TokenSet.create(JSDocTokenTypes.DOC_TAG_NAME, JSDocTokenTypes.DOC_COMMENT_DATA, XmlTokenType.XML_DATA_CHARACTERS)
    );
  }

  @Override
  public Lexer getIndexingLexer(@NotNull final PsiFile file) {
    if (file instanceof JSFile) {
      // layered lexing is disabled while the indexing lexer is created
      try {
        // The flag is set only while the lexer is created, and the finally block clears it even if
        // creating the highlighter or lexer throws.
        LayeredLexer.ourDisableLayersFlag.set(Boolean.TRUE);

        SyntaxHighlighter syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(file.getLanguage(), file.getProject(), file.getVirtualFile());
        return new JSDirectiveCommentLexer(syntaxHighlighter.getHighlightingLexer());
      } finally {
        LayeredLexer.ourDisableLayersFlag.remove();
      }
    }
    return null;
  }

  @Override
  public TokenSet getCommentTokenSet(@NotNull final PsiFile file) {
    if (file instanceof JSFile) {
      return Holder.COMMENTS_FOR_INDEXING;
    }
    return null;
  }

  @Override
  public int getCommentStartDelta(IElementType tokenType) {
    return tokenType == JSTokenTypes.END_OF_LINE_COMMENT || tokenType == JSTokenTypes.C_STYLE_COMMENT ? 2 :
           tokenType == JSElementTypes.DOC_COMMENT ? 3 : 0;
  }

  @Override
  public int getCommentEndDelta(IElementType tokenType) {
    return tokenType == JSTokenTypes.C_STYLE_COMMENT || tokenType == JSElementTypes.DOC_COMMENT ? 2 : 0;
  }

  @Override
  @NotNull
  public String getCharsAllowedInContinuationPrefix(@NotNull IElementType tokenType) {
    return tokenType == JSTokenTypes.C_STYLE_COMMENT || tokenType == JSElementTypes.DOC_COMMENT ? "*" : "";
  }
}
