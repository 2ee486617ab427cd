package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.psi.resolve.JSModuleReferenceContributor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.ResolveResult;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A contributor that gives one reference over a module name it accepts, resolved to what the contributor finds for
 * the name.
 */
public abstract class JSResolvableModuleReferenceContributor implements JSModuleReferenceContributor {
  @Override
  public PsiReference @NotNull [] getAllReferences(@NotNull String unquotedEscapedText,
                                                   @NotNull PsiElement host,
                                                   int offset,
                                                   @Nullable PsiReferenceProvider provider) {
    // Rejected text gets no reference at all, rather than an unresolved one.
    if (!isAcceptableText(unquotedEscapedText)) return PsiReference.EMPTY_ARRAY;
    // Exactly one reference for an accepted name.
    return new PsiReference[]{new JSResolvableModuleReference(host, unquotedEscapedText, offset) {
      @Override
      protected ResolveResult @NotNull [] doResolve(@NotNull PsiElement element) {
        // Uses the text captured when the reference was made, so every resolve passes
        // resolveElement the same name.
        return resolveElement(element, unquotedEscapedText);
      }
    }};
  }

  /** Whether the contributor gives a reference for [unquotedRefText]; any text by default. */
  protected boolean isAcceptableText(@NotNull String unquotedRefText) {
    return true;
  }

  protected abstract ResolveResult @NotNull [] resolveElement(@NotNull PsiElement element, @NotNull String text);

  /** The weight of the contributor's references among the module references of a name. */
  public abstract int getDefaultWeight();

  /** The module names that completion offers at [host]; none by default. */
  public @NotNull Collection<LookupElement> getLookupElements(@NotNull String unquotedEscapedText, @NotNull PsiElement host) {
    return List.of();
  }
}
