package com.intellij.lang.javascript.frameworks.modules.resolver;

import com.intellij.lang.javascript.config.JSImportResolveContext;
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFileSystemItem;

import org.jetbrains.annotations.NotNull;

/**
 * The resolve context of a file path written in the code: the module resolution settings, the roots it is looked up
 * in (it is its own roots provider), the extensions that the path may leave out, the weight of its references and
 * which files completion offers for it.
 */
public interface JSFileReferenceContext extends JSImportResolveContext, JSFileResolveRootsProvider {
  /**
   * Appended to the path as is, so each carries its own dot, e.g. ".ts".
   */
  String @NotNull [] getImplicitExtensions();

  int getReferencesWeight();

  @NotNull Condition<PsiFileSystemItem> getReferenceCompletionFilter();

  @Override
  default @NotNull JSFileResolveRootsProvider getRootsProvider() {
    // The context is its own roots provider, so overriding getDefaultRoots changes where paths are
    // looked up.
    return this;
  }
}
