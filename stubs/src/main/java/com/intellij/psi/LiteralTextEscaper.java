// Stand-in for the host platform: decodes the escaped text of a host element.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class LiteralTextEscaper<T extends PsiLanguageInjectionHost> {
  protected final T myHost;

  protected LiteralTextEscaper(T host) {
    myHost = host;
  }

  /** Appends the decoded text of [rangeInsideHost] to [outChars]; false when it can't be decoded. */
  public abstract boolean decode(TextRange rangeInsideHost, StringBuilder outChars);
}
