package com.intellij.lang.javascript.injections;

import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;

import org.jetbrains.annotations.NotNull;

public final class JSInXmlLanguagesInjector {
  private JSInXmlLanguagesInjector() {
  }

  /**
   * Injects JavaScript into the value of an attribute, between its quotes. A value wrapped in braces,
   * {@code "{expr}"}, gets the code inside them; any other value only when unwrapped content is allowed.
   */
  public static void injectJSIntoAttributeValue(@NotNull MultiHostRegistrar registrar, @NotNull XmlAttributeValue host, boolean allowUnwrappedContent) {
    // Only values that can host an injection get one.
    if (!(host instanceof PsiLanguageInjectionHost injectionHost)) return;
    String text = host.getText();
    // The text includes both quotes, so at least two characters are needed.
    if (text.length() < 2) return;
    int start = 1;
    int end = text.length() - 1;
    // The braces need two characters between the quotes. E.g. "{a}" has length 5: start 1 and end
    // 4 become 2 and 3, which covers the a. The value "{}" injects an empty range.
    if (end - start >= 2 && text.charAt(start) == '{' && text.charAt(end - 1) == '}') {
      start++;
      end--;
    }
    else if (!allowUnwrappedContent) {
      return;
    }
    registrar.startInjecting(JavascriptLanguage.INSTANCE)
      .addPlace(null, null, injectionHost, new TextRange(start, end))
      .doneInjecting();
  }
}
