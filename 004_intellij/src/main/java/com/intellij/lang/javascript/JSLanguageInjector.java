package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.lang.javascript.injections.JSInXmlLanguagesInjector;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.intellij.lang.regexp.ecmascript.EcmaScriptRegexpLanguage;
import org.intellij.lang.regexp.ecmascript.EcmaScriptUnicodeRegexpLanguage;
import org.jetbrains.annotations.NotNull;

public class JSLanguageInjector implements MultiHostInjector {
  /**
   * Captures the quoted file name, so name='app.js' yields app.js.
   */
  private static final Pattern EXAMPLE_FILE_PATTERN = Pattern.compile("name=['\"](\\S+)['\"]");

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement host) {
    if (!JSInheritedLanguagesHelper.supportsJavaScriptInjections(host)) {
      return;
    }
    // Only regex literals among JS literals get an injection.
    if (host instanceof JSLiteralExpression && host instanceof PsiLanguageInjectionHost && ((JSLiteralExpression)host).isRegExpLiteral()) {
      injectInRegexLiteral(registrar, host);
    }
    else if (host instanceof JSDocComment) {
      String commentText = host.getText();
      int startOffset = 0;
      int endOffset = 0;
      // Each pass handles one <example> block, and searching resumes after the previous block's
      // end tag. The loop stops once either tag can no longer be found.
      do {
        startOffset = commentText.indexOf("<example", endOffset);
        endOffset = commentText.indexOf("</example>", startOffset);
        int cdataOffset = startOffset;
        // The positive check also ends the walk when no <example> was found or when the else
        // branch sets the offset to -1.
        while (cdataOffset < endOffset && cdataOffset > 0) {
          int inlineFileIndex = commentText.indexOf("<file", cdataOffset);
          int inlineFileEndIndex = inlineFileIndex > 0 ? commentText.indexOf("</file>", inlineFileIndex) : -1;
          if (inlineFileIndex > 0 && inlineFileIndex < endOffset && inlineFileEndIndex > 0) {
            int fileStartLineIndex = commentText.indexOf('\n', inlineFileIndex);
            int shift = inlineFileIndex - commentText.lastIndexOf('\n', inlineFileIndex);
            // The tag line must end inside the section, or there is no content line to inject.
            if (fileStartLineIndex > 0 && fileStartLineIndex < inlineFileEndIndex) {
              String fileNameLine = commentText.substring(inlineFileIndex, fileStartLineIndex);
              Matcher m = EXAMPLE_FILE_PATTERN.matcher(fileNameLine);
              if (m.find()) {
                String fileName = m.group(1);
                FileType fileType = FileTypeManager.getInstance().getFileTypeByFileName(fileName);
                // File names whose type has no language are skipped without any injection.
                if (fileType instanceof LanguageFileType) {
                  registrar.startInjecting(((LanguageFileType)fileType).getLanguage());
                  int lineStart = fileStartLineIndex;
                  while (lineStart < inlineFileEndIndex) {
                    int lineEnd = commentText.indexOf('\n', lineStart + 1);
                    if (lineEnd <= 0) {
                      lineEnd = inlineFileEndIndex;
                    }
                    int start = shift + lineStart;
                    // A line shorter than shift has nothing at the tag's column and is skipped.
                    if (start > commentText.indexOf('\n', lineStart + 1)) {  //there's less symbols on the line then shift
                      lineStart = lineEnd;
                      continue;
                    }
                    // When no newline follows, the minimum is -1, and Math.max turns that into an
                    // empty range at start rather than a negative one.
                    lineEnd = Math.min(commentText.indexOf('\n', start), inlineFileEndIndex);
                    // The "\n" suffix restores the line break between the pieces, so the injected
                    // file keeps its line structure.
                    registrar.addPlace("", "\n",
                                       (PsiLanguageInjectionHost)host,
                                       new TextRange(start, Math.max(start, lineEnd)));
                    // The next line begins at this line's newline, which is why start adds shift
                    // to that index.
                    lineStart = lineEnd;
                  }
                  registrar.doneInjecting();
                }
              }
            }
            cdataOffset = inlineFileEndIndex;
          } else {
            cdataOffset = -1;
          }
        }

      }
      while (startOffset >= 0 && endOffset >= 0);
    }
  }

  public static boolean hasUnicodeFlag(String text, int endIndex) {
    return hasFlag(text, endIndex, 'u') || hasFlag(text, endIndex, 'v');
  }

  /**
   * Looks for the flag from the closing slash onward and accepts the first occurrence not preceded
   * by a backslash. For "/a/u", the closing slash is at 2, 'u' is found at 3 and is preceded by
   * '/', so the result is true.
   */
  private static boolean hasFlag(String text, int endIndex, char u) {
    int idx = text.indexOf(u, endIndex);
    if (idx < 0) return false;
    if (idx == 0) return true;
    char prev = text.charAt(idx - 1);
    if (prev != '\\') return true;
    idx = text.indexOf(u, idx + 1);
    while (idx > 0) {
      prev = text.charAt(idx - 1);
      if (prev != '\\') return true;
      idx = text.indexOf(u, idx + 1);
    }
    return text.indexOf(String.format("\\u%04x", (int) u), endIndex) >= 0;
  }

  public static void injectInRegexLiteral(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement host) {
    String text = host.getText();
    int endIndex = text.lastIndexOf('/');
    // Requires a non-empty body: "//" has endIndex 1 and is skipped, while "/a/" gives the range
    // [1,2).
    if (endIndex > 1) {
      TextRange range = new TextRange(1, endIndex);
      Language language = hasUnicodeFlag(text, endIndex) ? EcmaScriptUnicodeRegexpLanguage.INSTANCE : EcmaScriptRegexpLanguage.INSTANCE;
      registrar.startInjecting(language)
        .addPlace(null, null,
                  (PsiLanguageInjectionHost)host, range)
        .doneInjecting();
    }
  }

  /**
   *
   * @deprecated Use {@link JSInXmlLanguagesInjector#injectJSIntoAttributeValue(MultiHostRegistrar, XmlAttributeValue, boolean)}
   */
  @Deprecated(forRemoval = true)
  public static void injectJSIntoAttributeValue(MultiHostRegistrar registrar, XmlAttributeValue host, boolean allowUnwrappedContent) {
    JSInXmlLanguagesInjector.injectJSIntoAttributeValue(registrar, host, allowUnwrappedContent);
  }

  @Override
  public @NotNull List<Class<? extends PsiElement>> elementsToInjectIn() {
    // Only these host types reach getLanguagesToInject, which matches the two branches there.
    return Arrays.asList(JSLiteralExpression.class, JSDocComment.class);
  }
}
