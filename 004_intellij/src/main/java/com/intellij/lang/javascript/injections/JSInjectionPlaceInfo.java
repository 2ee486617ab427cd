/*
 * Holds the four values that MultiHostRegistrar.addPlace takes for one place. All four are set
 * once in the constructor and only read afterwards.
 */
package com.intellij.lang.javascript.injections;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One place of an injection: the range in its host, with the text put before and after it. */
public final class JSInjectionPlaceInfo {
  /**
   * A null prefix or suffix adds no text on that side of the range.
   */
  private final @Nullable String myPrefix;
  /**
   * The range is measured within the host element's own text, as addPlace expects; e.g. a quoted
   * attribute value uses 1 to length - 1.
   */
  private final @NotNull TextRange myRange;
  private final @Nullable String mySuffix;
  private final @NotNull PsiLanguageInjectionHost myHost;

  public JSInjectionPlaceInfo(@Nullable String prefix, @NotNull TextRange range, @Nullable String suffix, @NotNull PsiLanguageInjectionHost host) {
    myPrefix = prefix;
    myRange = range;
    mySuffix = suffix;
    myHost = host;
  }

  public @Nullable String getPrefix() {
    return myPrefix;
  }

  public @NotNull TextRange getRange() {
    return myRange;
  }

  public @Nullable String getSuffix() {
    return mySuffix;
  }

  public @NotNull PsiLanguageInjectionHost getHost() {
    return myHost;
  }
}
