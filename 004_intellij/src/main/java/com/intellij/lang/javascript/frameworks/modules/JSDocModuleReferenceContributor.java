/*
 * Resolves module names written in JSDoc comments of JavaScript files to target elements through
 * CommonJSUtil, while the parent class does the rest of the reference handling. Its weight comes
 * from the JSDOC_MODULE module type, and cached results depend on the JSDoc modules index.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class JSDocModuleReferenceContributor extends JSResolvableModuleReferenceContributor {

  @Override
  public boolean isApplicable(@NotNull PsiElement host) {
    // Adds a JavaScript dialect check on top of the parent's rule, so hosts in other dialects get
    // no references from this contributor.
    return super.isApplicable(host) && DialectDetector.isJavaScript(host);
  }

  @Override
  protected ResolveResult @NotNull [] resolveElement(@NotNull PsiElement element, @NotNull String text) {
    return JSResolveResult.toResolveResults(CommonJSUtil.resolveJSDocCommentModules(element, text));
  }

  @Override
  public int getDefaultWeight() {
    return JSModuleBaseReference.ModuleTypes.JSDOC_MODULE.weight();
  }

  @Override
  public @NotNull Collection<?> getDependencies(@NotNull String unquoted, @NotNull PsiElement host) {
    // The index modification tracker for the JSDoc modules key marks cached results stale whenever
    // that index changes.
    return Collections.singleton(JSModuleReferenceContributorUtil.getIndexModificationTracker(host, JSIndexKeys.JS_DOC_MODULES_INDEX_KEY));
  }

}
