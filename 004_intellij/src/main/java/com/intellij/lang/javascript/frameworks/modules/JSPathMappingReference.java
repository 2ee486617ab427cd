/*
 * A reference from the alias prefix of a module name to the element that declares the mapping,
 * with at most one target. Its canonical text is the alias text it was given, not the text under
 * its range in the host.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;

/**
 * A reference from the mapped part of a module name (the alias) to the element that declares the mapping.
 */
public class JSPathMappingReference extends PsiPolyVariantReferenceBase<PsiElement> {
  private final @NotNull JSModuleMappingInfo myMappingInfo;
  private final @NotNull String myRefText;

  public JSPathMappingReference(@NotNull PsiElement host, @NotNull TextRange rangeInHost, @NotNull JSModuleMappingInfo mappingInfo,
                                @NotNull String refText) {
    // The reference is soft (true). When the mapping has no declaring element, the empty result is
    // not reported as an unresolved reference.
    super(host, rangeInHost, true);
    myMappingInfo = mappingInfo;
    myRefText = refText;
  }

  @Override
  public @NotNull String getCanonicalText() {
    return myRefText;
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    PsiElement element = myMappingInfo.getElement();
    return element == null ? ResolveResult.EMPTY_ARRAY : new ResolveResult[]{new PsiElementResolveResult(element)};
  }
}
