package com.intellij.lang.javascript.documentation;

import com.intellij.lang.Language;
import com.intellij.lang.documentation.QuickDocSyntaxHighlightingHandler.QuickDocHighlightInfo;
import com.intellij.lang.javascript.highlighting.JSHighlighter;
import com.intellij.lang.javascript.highlighting.JSSemanticHighlightingVisitor;
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.validation.JSAnnotatingVisitor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class JSHtmlHighlightingUtil {
  private JSHtmlHighlightingUtil() {
  }

  /** The type's text as HTML (escaped), as the quick documentation shows it at [context]; empty for no type. */
  public static @NotNull String getTypeWithLinksHtmlHighlighting(@Nullable JSType type, @NotNull PsiElement context, boolean isForQuickNavigate) {
    if (type == null) return "";
    // Escaped because type text can hold markup characters, e.g. `Array<string>` becomes
    // `Array&lt;string&gt;`.
    return StringUtil.escapeXmlEntities(type.getTypeText());
  }

  /**
   * The part of [text] from [startOffset] to [endOffset] as HTML, highlighted as code of [language] (that of [context] when
   * null); no colour schemes here, so escaped.
   */
  public static @Nullable CharSequence tryGetHtmlHighlighting(@NotNull PsiElement context, @NotNull String text, @Nullable Language language,
                                                              int startOffset, int endOffset) {
    // Requires 0 <= startOffset <= endOffset <= text.length(), or substring throws
    // StringIndexOutOfBoundsException; equal offsets give an empty result.
    return StringUtil.escapeXmlEntities(text.substring(startOffset, endOffset));
  }

  /** The type that [text], a type as TypeScript writes it, stands for at [context]; null when it reads as none. */
  public static @Nullable JSType parseType(@NotNull String text, @NotNull PsiElement context) {
    return JSTypeParser.createType(context.getProject(), text, JSTypeSourceFactory.createTypeSource(context, true));
  }

  /**
   * The type's text with its links held by placeholders, for a highlighter that must not see the links' HTML: no links are made
   * here (no link targets), so the holder text is the type's text and restoring gives the highlighted text back as it is.
   */
  public static @NotNull TextPlaceholder getFullTypeWithLinksPlaceholder(@NotNull JSType type) {
    return new TextPlaceholder(type.getTypeText());
  }

  /**
   * Adds to [holder] the words of [file], a quick-doc code fragment, that the semantic highlighting of [language] shows as
   * keywords (such as an explicit `constructor` or `undefined`), which the lexer alone colors as names.
   */
  public static void highlightSemanticKeywords(@NotNull PsiFile file, @NotNull List<QuickDocHighlightInfo> holder, @NotNull Language language) {
    JSHighlighter highlighter = JSAnnotatingVisitor.getHighlighter(file);
    // Taken from the file's own highlighter, so it compares equal to the keys the visitor reports
    // through that same highlighter.
    TextAttributesKey keyword = JavaScriptHighlightDescriptor.KEYWORD.getAttributesKey(highlighter);
    JSSemanticHighlightingVisitor visitor = new JSSemanticHighlightingVisitor(highlighter, (range, attrKey, debugName) -> {
      // Only ranges carrying the keyword key are kept; every other semantic colour is dropped, so
      // [holder] receives keyword ranges alone.
      if (attrKey.equals(keyword)) holder.add(new QuickDocHighlightInfo(range.getTextRange(), attrKey));
    });
    // The traverser walks the whole tree, and each element is handed to the visitor on its own.
    for (PsiElement element : SyntaxTraverser.psiTraverser(file)) {
      element.accept(visitor);
    }
  }

  /** A text with placeholders where HTML stands, and how to put that HTML back. */
  public static final class TextPlaceholder {
    private final @NotNull CharSequence myHolderText;

    public TextPlaceholder(@NotNull CharSequence holderText) {
      myHolderText = holderText;
    }

    public @NotNull CharSequence getHolderText() {
      return myHolderText;
    }

    /** [text] with the held HTML back in place of the placeholders. */
    public @NotNull CharSequence restoreText(@NotNull CharSequence text) {
      return text;
    }
  }
}
