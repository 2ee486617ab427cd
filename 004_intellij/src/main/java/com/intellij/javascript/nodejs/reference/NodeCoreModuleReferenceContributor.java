/*
 * Supplies Node.js core-module references for module path strings in hosts that are not
 * TypeScript. getAllReferences normalises the path through JSProcessedPath. It returns nothing
 * when isFileModuleRequired accepts the path. Otherwise it returns exactly one
 * NodeCoreModulePsiReference covering the fixed path.
 */
package com.intellij.javascript.nodejs.reference;

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.ecmascript6.resolve.JSProcessedPath;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.resolve.JSModuleReferenceContributor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeCoreModuleReferenceContributor implements JSModuleReferenceContributor {

  @Override
  public PsiReference @NotNull [] getAllReferences(
    @NotNull String modulePath,
    @NotNull PsiElement host,
    int modulePathOffsetInHost,
    @Nullable PsiReferenceProvider provider
  ) {
    // The reference uses fixedPath and fixedOffset from JSProcessedPath, not the raw modulePath
    // and offset, so its text and range follow the adjusted path.
    JSProcessedPath path = JSProcessedPath.getActualPath(modulePath, modulePathOffsetInHost);
    String requiredModulePath = path.fixedPath;
    if (JSFileReferencesUtil.isFileModuleRequired(requiredModulePath)) {
      return PsiReference.EMPTY_ARRAY;
    }
    return new PsiReference[]{new NodeCoreModulePsiReference(host, requiredModulePath, path.fixedOffset)};
  }

  @Override
  public boolean isApplicable(@NotNull PsiElement host) {
    return !DialectDetector.isTypeScript(host);
  }

  @Override
  public @NotNull Collection<?> getDependencies(@NotNull String unquoted, @NotNull PsiElement host) {
    // Only delegates to the interface default, so dependency tracking is unchanged.
    return JSModuleReferenceContributor.super.getDependencies(unquoted, host);
  }
}
