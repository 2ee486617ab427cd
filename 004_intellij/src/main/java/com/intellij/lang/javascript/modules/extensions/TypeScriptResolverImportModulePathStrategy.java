/*
 * Lets registered TypeScriptImportsResolverProvider extensions require explicit extensions in
 * import paths. Otherwise, when the tsconfig allows importing TypeScript source extensions, it
 * keeps those extensions. isForcedFromProvider drives both getPathSettings and
 * isDirectoryImportAvailable, so an extension that a provider forces is also barred from directory
 * imports. A provider is asked only for TypeScript places, or for places whose file the provider
 * reports as implicit TypeScript.
 */
package com.intellij.lang.javascript.modules.extensions;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.path.JSImportModulePathStrategy;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptImportsResolverProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptResolverImportModulePathStrategy implements JSImportModulePathStrategy {
  @Override
  public JSModuleNameInfo.@Nullable ExtensionSettings getPathSettings(@NotNull PsiElement place, @NotNull String extensionWithDot, boolean auto) {
    boolean isTypeScript = DialectDetector.isTypeScript(place);
    // Provider demands apply even when auto is false; only the tsconfig check below depends on
    // auto.
    if (isForcedFromProvider(place, extensionWithDot, isTypeScript)) return JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION;
    if (!auto) return null;
    // Only TypeScript places qualify, and only for extensions listed in
    // TYPESCRIPT_EXTENSIONS_WITHOUT_DECLARATIONS.
    if (isTypeScript && ArrayUtil.contains(extensionWithDot, TypeScriptUtil.TYPESCRIPT_EXTENSIONS_WITHOUT_DECLARATIONS)) {
      TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(place.getContainingFile(), true);
      // A missing config, or one without allowImportingTsExtensions, gives null.
      if (config != null && config.allowImportingTsExtensions()) {
        return JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION;
      }
    }
    return null;
  }

  private static boolean isForcedFromProvider(@NotNull PsiElement place, @NotNull String extensionWithDot, boolean isTypeScript) {
    // Returns true at the first provider that matches, so the order of the extension list does not
    // change the result.
    for (TypeScriptImportsResolverProvider provider : TypeScriptImportsResolverProvider.EP.getExtensionList()) {
      if ((isTypeScript || isTypeScriptLike(place, provider)) && provider.useExplicitExtension(extensionWithDot)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isDirectoryImportAvailable(@NotNull PsiElement place, @NotNull String extensionWithDot, boolean auto) {
    return !isForcedFromProvider(place, extensionWithDot, DialectDetector.isTypeScript(place));
  }

  private static boolean isTypeScriptLike(@NotNull PsiElement place, @NotNull TypeScriptImportsResolverProvider provider) {
    // When the place has no virtual file, the provider is not asked and the place is not
    // TypeScript-like.
    VirtualFile file = PsiUtilCore.getVirtualFile(place);
    return file != null && provider.isImplicitTypeScriptFile(place.getProject(), file);
  }
}
