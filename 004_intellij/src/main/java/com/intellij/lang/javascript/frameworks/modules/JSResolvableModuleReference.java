/*
 * A base class for a reference that spans an entire module name in its host. The subclass supplies
 * the resolution through doResolve, which receives the host element.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;

/**
 * A reference over a whole module name in its host, resolved by the subclass.
 */
public abstract class JSResolvableModuleReference extends PsiPolyVariantReferenceBase<PsiElement> implements JSModuleBaseReference {
  public JSResolvableModuleReference(@NotNull PsiElement element, @NotNull String unquotedEscapedModuleName, int offset) {
    // The range starts at offset and is as long as the unquoted, escaped name. For example, offset
    // 1 and the name lib give the range 1 to 4. The reference is not soft.
    super(element, TextRange.from(offset, unquotedEscapedModuleName.length()), false);
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    return doResolve(getElement());
  }

  protected abstract ResolveResult @NotNull [] doResolve(@NotNull PsiElement element);
}
