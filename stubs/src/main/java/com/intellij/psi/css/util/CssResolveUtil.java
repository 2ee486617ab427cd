// Stand-in for the CSS plug-in: splits a class attribute value into its class names.
package com.intellij.psi.css.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CssResolveUtil {
  private static final Pattern CLASS_NAME = Pattern.compile("\\S+");

  private CssResolveUtil() {
  }

  /** Hands each white-space-separated name of [classes] to [consumer], with its range in the text. */
  public static void consumeClassNames(String classes, PsiElement context, BiConsumer<String, TextRange> consumer) {
    Matcher matcher = CLASS_NAME.matcher(classes);
    while (matcher.find()) {
      consumer.accept(matcher.group(), new TextRange(matcher.start(), matcher.end()));
    }
  }
}
