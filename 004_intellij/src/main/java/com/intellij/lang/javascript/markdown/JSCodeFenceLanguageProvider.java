/*
 * Links Markdown code-fence info strings to JavaScript-family languages in both directions and
 * offers completion for the fence tag. Parsing an info string looks only at its first word.
 * Turning a language back into a tag prefers the dialect detected at a given element. Completion
 * always lists the same four tags.
 */
package com.intellij.lang.javascript.markdown;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSXFileType;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.TypeScriptFileType;
import com.intellij.lang.javascript.TypeScriptJSXFileType;
import com.intellij.lang.javascript.flex.FlexSupportLoader;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.intellij.plugins.markdown.injection.CodeFenceLanguageProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSCodeFenceLanguageProvider implements CodeFenceLanguageProvider {
  @Override
  public @Nullable Language getLanguageByInfoString(@NotNull String infoString) {
    if (infoString.equals("jsx") || infoString.startsWith("jsx ")) {
      return JavaScriptSupportLoader.ECMA_SCRIPT_6;
    }
    if (infoString.equals("js") || infoString.startsWith("js ")) {
      return JavascriptLanguage.INSTANCE;
    }
    if (infoString.equals("tsx") || infoString.startsWith("tsx ")) {
      return JavaScriptSupportLoader.TYPESCRIPT_JSX;
    }
    if (infoString.equals("ts") || infoString.startsWith("ts ")) {
      return JavaScriptSupportLoader.TYPESCRIPT;
    }
    return null;
  }

  @Override
  public @Nullable String getInfoStringForLanguage(@NotNull Language language, @Nullable PsiElement element) {
    // A non-null element overrides the passed language with the dialect detected at that element.
    if (element != null) {
      language = DialectDetector.languageOfElement(element);
    }
    // ECMAScript 6 code gives "jsx" only when its containing file has the JSX file type; with no
    // element it always gives "js".
    if (language == JavaScriptSupportLoader.ECMA_SCRIPT_6) {
      if (element != null && element.getContainingFile().getFileType() == JSXFileType.INSTANCE) {
        return "jsx";
      }
      return "js";
    }
    if (language == FlexSupportLoader.ECMA_SCRIPT_L4) {
      return "js";
    }
    if (language == JavaScriptSupportLoader.FLOW_JS) {
      return "flow";
    }
    if (language == JavaScriptSupportLoader.TYPESCRIPT_JSX) {
      return "tsx";
    }
    // Any language not checked above yields null.
    return null;
  }

  @Override
  public @NotNull List<LookupElement> getCompletionVariantsForInfoString(@NotNull CompletionParameters parameters) {
    // The list is fixed and in display order: each entry's lookup string is the tag, its icon
    // comes from the matching file type, and its type text is the language's display name.
    return Arrays.asList(
      item(JavaScriptFileType.INSTANCE.getIcon(), "js", JavascriptLanguage.INSTANCE.getDisplayName()),
      item(JSXFileType.INSTANCE.getIcon(), "jsx", JavaScriptSupportLoader.ECMA_SCRIPT_6.getDisplayName()),
      item(TypeScriptFileType.INSTANCE.getIcon(), "ts", JavaScriptSupportLoader.TYPESCRIPT.getDisplayName()),
      item(TypeScriptJSXFileType.INSTANCE.getIcon(), "tsx", JavaScriptSupportLoader.TYPESCRIPT_JSX.getDisplayName())
    );
  }

  /**
   * Builds one completion entry; the icon is passed to withIcon as given, including when it is
   * null.
   */
  private static @NotNull LookupElementBuilder item(@Nullable Icon icon, @NotNull String text, @NotNull String description) {
    return LookupElementBuilder.create(text).withIcon(icon).withTypeText(description);
  }
}
