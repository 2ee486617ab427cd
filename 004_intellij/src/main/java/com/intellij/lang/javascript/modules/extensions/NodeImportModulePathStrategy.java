/*
 * Chooses how extensions are written in generated import paths when the code runs as a Node ES
 * module. getPathSettings acts only for automatic requests and asks isModuleContext whether the
 * target or importing file is an ES module, first by extension and then through isModuleType,
 * which reads the nearest package.json. Plain JavaScript then forces the real extension.
 * TypeScript looks at its tsconfig and forces an extension only under NODENEXT module resolution.
 */
package com.intellij.lang.javascript.modules.extensions;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.config.JSModuleResolution;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.path.JSImportModulePathStrategy;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeImportModulePathStrategy implements JSImportModulePathStrategy {

  @Override
  public JSModuleNameInfo.@Nullable ExtensionSettings getPathSettings(@NotNull PsiElement place, @NotNull String extensionWithDot, boolean auto) {
    // If auto is false or the context is not a module, the result is null and no extension setting
    // is given.
    if (auto && isModuleContext(place, extensionWithDot)) {
      if (!DialectDetector.isTypeScript(place)) {
        return JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION;
      }
      TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(place.getContainingFile());
      // A TypeScript file without a resolvable tsconfig gets no setting.
      if (config == null) return null;

      JSModuleResolution moduleResolution = config.getEffectiveModuleResolution();
      // Only NODENEXT resolution leads to a forced extension; any other effective resolution
      // returns null.
      if (moduleResolution != JSModuleResolution.NODENEXT) return null;

      // With allowImportingTsExtensions the real TypeScript extension may stay in the path;
      // otherwise FORCE_JS_EXTENSION is returned instead.
      boolean allowTsExtensions = config.allowImportingTsExtensions();
      return allowTsExtensions ? JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION
                               : JSModuleNameInfo.ExtensionSettings.FORCE_JS_EXTENSION;
    }
    return null;
  }

  private static boolean isModuleContext(@NotNull PsiElement place, @NotNull String extensionWithDot) {
    PsiFile placeFile = place.getContainingFile();
    if (placeFile == null) return false;
    String placeExtension = JSFileReferencesUtil.findImplicitExtension(placeFile.getName());

    // An .mjs target always counts as a module. An .mjs importing file counts only when the target
    // is not a TypeScript extension, so importing "a.ts" from "b.mjs" falls through to the later
    // checks.
    if (".mjs".equals(extensionWithDot) ||
        (".mjs".equals(placeExtension) && !ArrayUtil.contains(extensionWithDot, TypeScriptUtil.TYPESCRIPT_EXTENSIONS))) {
      return true;
    }

    if (".mts".equals(extensionWithDot)) return true;
    if (".cts".equals(extensionWithDot)) return true;

    // If no extension rule matched, the package.json type decides.
    return isModuleType(place);
  }

  private static boolean isModuleType(@NotNull PsiElement place) {
    VirtualFile virtualFile = PsiUtilCore.getVirtualFile(place);
    if (virtualFile == null) return false;

    // With no virtual file or no package.json above it, the place is not treated as a module.
    VirtualFile packageJson = PackageJsonUtil.findUpPackageJson(virtualFile);
    if (packageJson == null) return false;

    PackageJsonData data = PackageJsonData.getOrCreate(packageJson);
    return data.isModuleType();
  }
}
