package com.intellij.lang.typescript.resolve;

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Module augmentations: `declare module "name"` inside a module, which adds declarations to the module that its name names.
 */
public final class TypeScriptAugmentationUtil {
  /**
   * Static helpers only; never instantiated.
   */
  private TypeScriptAugmentationUtil() {
  }

  /** The modules that the augmentation [module] augments: those its name names as seen from it; none when it is no augmentation. */
  public static @NotNull Collection<PsiElement> resolveAugmentation(@NotNull PsiElement module) {
    // Any other element, or a module declaration that is no augmentation, yields an empty list,
    // never null.
    if (!(module instanceof TypeScriptModule typeScriptModule) || !typeScriptModule.isAugmentation()) return List.of();
    String name = typeScriptModule.getName();
    // unquoteString turns the quoted name "./lib" into ./lib before resolving; an unquoted name
    // passes unchanged, and a nameless module resolves to nothing.
    return name == null ? List.of() : JSFileReferencesUtil.resolveModuleReference(module, StringUtil.unquoteString(name));
  }
}
