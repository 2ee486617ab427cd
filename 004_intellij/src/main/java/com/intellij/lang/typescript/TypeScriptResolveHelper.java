package com.intellij.lang.typescript;

import com.intellij.lang.javascript.ecmascript6.TypeScriptResolveProcessor;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.StubIndex;

import org.jetbrains.annotations.NotNull;

/**
 * Resolve steps that TypeScript adds to the local walk.
 */
public final class TypeScriptResolveHelper {
  private TypeScriptResolveHelper() {
  }

  /**
   * Offers [processor] the declarations of its name that are visible everywhere (declared in scripts, outside any
   * module, or in `declare global`), as the index of global names holds them in the resolve scope of [place].
   */
  public static boolean processGlobalThings(@NotNull TypeScriptResolveProcessor<?> processor, @NotNull ResolveState state, @NotNull PsiElement place) {
    // Only elements indexed under the processor's name within the resolve scope of [place] are
    // offered. The result is false as soon as [processor] stops the walk, so the caller can stop
    // too.
    return StubIndex.getInstance().processElements(JSIndexKeys.TYPE_SCRIPT_GLOBAL_EXPORTED_NAMES_INDEX_KEY, processor.getName(), place.getProject(),
                                                   JSResolveUtil.getResolveScope(place), JSPsiNamedElementBase.class,
                                                   element -> processor.execute(element, state));
  }
}
