/*
 * Lets module reference contributors implement a single getReferences method instead of the two
 * JSModuleReferenceContributor lookups. Both lookups are final and pass their arguments through
 * unchanged. They differ only in the last flag, so a subclass tells the two cases apart by that
 * flag alone.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.lang.javascript.psi.resolve.JSModuleReferenceContributor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated(forRemoval = true)
public abstract class JSBaseModuleReferenceContributor implements JSModuleReferenceContributor {

  @Deprecated
  @Override
  public final PsiReference @NotNull [] getCommonJSModuleReferences(@NotNull String unquotedEscapedText,
                                                                    @NotNull PsiElement host,
                                                                    int offset,
                                                                    @Nullable PsiReferenceProvider provider) {
    // true marks a CommonJS require lookup.
    return getReferences(unquotedEscapedText, host, offset, provider, true);
  }

  @Deprecated
  @Override
  public final PsiReference @NotNull [] getAllReferences(@NotNull String unquotedEscapedText,
                                                         @NotNull PsiElement host,
                                                         int offset,
                                                         @Nullable PsiReferenceProvider provider) {
    // false marks the general lookup rather than a CommonJS require.
    return getReferences(unquotedEscapedText, host, offset, provider, false);
  }

  /**
   * Receives text, host, offset and provider exactly as the interface got them. forCommonJsRequire
   * is true only when the call came through getCommonJSModuleReferences.
   */
  @Deprecated(forRemoval = true)
  protected abstract PsiReference @NotNull [] getReferences(final @NotNull String unquotedEscapedText,
                                                            final @NotNull PsiElement host,
                                                            final int offset,
                                                            final @Nullable PsiReferenceProvider provider,
                                                            final boolean forCommonJsRequire);
}
