/*
 * Builds import-path descriptors for JavaScript and TypeScript modules and decides how the path
 * text ends: with its file extension, without it, or with a JS extension swapped in. getModuleName
 * finds the extension in the path and picks a rule through getPathSettings. That method asks the
 * available JSImportModulePathStrategy providers first, then falls back to the code style's
 * explicit-extension option. The resulting name is wrapped in JSModuleNameInfoImpl together with
 * the module file or directory, the resolved file and the place. When stripping an extension,
 * getWithoutExtension prefers a match from the file's tsconfig import resolver over the extension
 * found here.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.config.JSConfig;
import com.intellij.lang.javascript.config.JSFileImportsResolver;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.path.JSImportModulePathStrategy;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public final class JSModuleDescriptorFactory {
  /**
   * Shorthand where the module file is also the resolved file; it uses the implicit extension list
   * and DEFAULT settings, so providers and code style choose the extension rule.
   */
  public static @NotNull JSModuleDescriptor createModuleDescriptor(@Nullable String unquotedModuleName,
                                                                   @NotNull VirtualFile module,
                                                                   @NotNull PsiElement place) {
    return createModuleDescriptor(unquotedModuleName, module, module, place, JSFileReferencesUtil.IMPLICIT_EXTENSIONS,
                                  JSModuleNameInfo.ExtensionSettings.DEFAULT);
  }

  /**
   * Keeps the given name exactly as passed, with no extension handling.
   */
  public static @NotNull JSModuleDescriptor createExactModuleDescriptor(@Nullable String unquotedModuleName,
                                                                        @Nullable VirtualFile moduleFileOrDirectory,
                                                                        @NotNull VirtualFile resolvedFile,
                                                                        @NotNull PsiElement place) {
    return new JSModuleNameInfoImpl(unquotedModuleName, moduleFileOrDirectory, resolvedFile, place);
  }

  /**
   * A null or empty name comes back from getModuleName as "", which gives a descriptor whose
   * isValid is false.
   */
  public static @NotNull JSModuleDescriptor createModuleDescriptor(@Nullable String unquotedModuleName,
                                                                   @Nullable VirtualFile moduleFileOrDirectory,
                                                                   @NotNull VirtualFile resolvedFile,
                                                                   @NotNull PsiElement place,
                                                                   String @NotNull [] extensions,
                                                                   @NotNull JSModuleNameInfo.ExtensionSettings pathSettings) {
    String moduleName = getModuleName(unquotedModuleName, moduleFileOrDirectory, place, extensions, pathSettings);
    return new JSModuleNameInfoImpl(moduleName, moduleFileOrDirectory, resolvedFile, place);
  }

  public static @NotNull String getModuleName(@Nullable String path,
                                              @Nullable VirtualFile moduleFileOrDirectory,
                                              @NotNull PsiElement place,
                                              String @NotNull [] extensions,
                                              @NotNull JSModuleNameInfo.ExtensionSettings pathSettings) {
    // Null and empty paths both give "", so the result is never null.
    if (StringUtil.isEmpty(path)) {
      return "";
    }
    // An extension is looked for only when the target is not a directory and, if a target is
    // given, the path ends with its file name. For example, "./util.ts" with target util.ts
    // qualifies, while a path naming a directory is returned unchanged.
    String extension = (moduleFileOrDirectory == null || !moduleFileOrDirectory.isDirectory())
                       && (moduleFileOrDirectory == null || path.endsWith(moduleFileOrDirectory.getName()))
                       ? JSFileReferencesUtil.findExtension(path, extensions)
                       : null;

    if (extension == null) {
      return path;
    }

    // getPathSettings never returns DEFAULT, so the DEFAULT branch below only keeps the switch
    // exhaustive.
    JSModuleNameInfo.ExtensionSettings pathSettingsToApply = getPathSettings(place, pathSettings, extension);
    return switch (pathSettingsToApply) {
      case DEFAULT, NO_EXTENSION -> getWithoutExtension(place, path, extension);
      case FORCE_EXTENSION -> path;
      // Example: "./a.mts" under FORCE_JS_EXTENSION becomes "./a" plus ".mjs", giving "./a.mjs".
      case FORCE_JS_EXTENSION -> getWithoutExtension(place, path, extension) + getJSExtension(extension);
      case EXACT -> path;
    };
  }

  /**
   * When the containing file has a tsconfig, the extension matched against its resolver's list is
   * trimmed instead of the caller's one. For example, if ".d.ts" matched "./types.d.ts" where the
   * caller found ".ts", the result is "./types" rather than "./types.d".
   */
  private static @NotNull String getWithoutExtension(@NotNull PsiElement place, @NotNull String path, @NotNull String extension) {
    String longestExtension = null;
    PsiFile psiFile = place.getContainingFile();
    JSConfig tsconfig = TypeScriptConfigUtil.getConfigForPsiFile(psiFile);
    if (tsconfig != null) {
      JSFileImportsResolver resolver = tsconfig.getImportResolver();
      longestExtension = JSFileReferencesUtil.findExtension(path, resolver.getExtensionsWithDot());
    }
    // Falls back to the caller's extension when there is no tsconfig or the resolver list has no
    // match; trimEnd removes the suffix only if the path ends with it.
    return StringUtil.trimEnd(path, longestExtension != null ? longestExtension : extension);
  }

  /**
   * Maps module-kind TypeScript extensions to their JS counterparts; every other extension, ".ts"
   * and ".tsx" included, becomes ".js".
   */
  private static @NotNull String getJSExtension(@NotNull String extension) {
    return switch (extension) {
      case ".cts" -> ".cjs";
      case ".mts" -> ".mjs";
      default -> ".js";
    };
  }

  /**
   * Renames a descriptor while keeping its targets. JSModuleNameInfo instances are rebuilt against
   * the new place, and any other descriptor becomes a SimpleModuleDescriptor over the same module
   * element.
   */
  public static @NotNull JSModuleDescriptor copyWithModuleName(@NotNull PsiElement place,
                                                               @NotNull JSModuleDescriptor descriptor,
                                                               @NotNull String unquotedModuleName) {
    return descriptor instanceof JSModuleNameInfo
           ? new JSModuleNameInfoImpl(unquotedModuleName, ((JSModuleNameInfo)descriptor).getModuleFileOrDirectory(),
                                      ((JSModuleNameInfo)descriptor).getResolvedFile(), place)
           : new JSModuleDescriptor.SimpleModuleDescriptor(descriptor.getModule(), unquotedModuleName);
  }


  public static @NotNull String getModuleName(@Nullable String path, @Nullable VirtualFile moduleFileOrDirectory, @NotNull PsiElement place) {
    return getModuleName(path, moduleFileOrDirectory, place, JSFileReferencesUtil.IMPLICIT_EXTENSIONS,
                         JSModuleNameInfo.ExtensionSettings.DEFAULT);
  }

  /**
   * An explicit setting wins. For DEFAULT, the first available provider, in extension-list order,
   * that returns neither null nor DEFAULT decides. Otherwise ALWAYS_JS style defers to
   * toExplicitJSExtensionSetting, and any other style gives NO_EXTENSION.
   */
  static JSModuleNameInfo.@NotNull ExtensionSettings getPathSettings(@NotNull PsiElement place,
                                                                      JSModuleNameInfo.@NotNull ExtensionSettings pathSettings,
                                                                      @NotNull String extension) {
    if (pathSettings != JSModuleNameInfo.ExtensionSettings.DEFAULT) return pathSettings;
    JSCodeStyleSettings.UseExplicitExtension styleExtension = getCodeStyleExtension(place);
    // Providers get only whether the style is AUTO, not the style itself, so under AUTO they can
    // supply their own rule.
    boolean isAuto = styleExtension == JSCodeStyleSettings.UseExplicitExtension.AUTO;
    List<JSImportModulePathStrategy> providers = getProviders(place);
    for (JSImportModulePathStrategy provider : providers) {
      JSModuleNameInfo.ExtensionSettings providerSetting = provider.getPathSettings(place, extension, isAuto);
      if (providerSetting == null || providerSetting == JSModuleNameInfo.ExtensionSettings.DEFAULT) continue;
      return providerSetting;
    }
    return styleExtension == JSCodeStyleSettings.UseExplicitExtension.ALWAYS_JS
           ? toExplicitJSExtensionSetting(place, extension)
           : JSModuleNameInfo.ExtensionSettings.NO_EXTENSION;
  }

  /**
   * Directory imports are allowed only if every available provider allows them, the style is not
   * ALWAYS_JS and node resolution is on. With no providers, only the last two checks apply.
   */
  public static boolean isDirectoryImportAvailable(@NotNull PsiElement place, @NotNull String extension) {
    JSCodeStyleSettings codeStyleSettings = JSCodeStyleSettings.getSettings(place);
    JSCodeStyleSettings.UseExplicitExtension styleExtension = codeStyleSettings.getUseExplicitJSExtension();
    boolean isAuto = JSCodeStyleSettings.UseExplicitExtension.AUTO == styleExtension;
    List<JSImportModulePathStrategy> providers = getProviders(place);
    for (JSImportModulePathStrategy provider : providers) {
      boolean directoryImportAvailable = provider.isDirectoryImportAvailable(place, extension, isAuto);
      if (!directoryImportAvailable) {
        return false;
      }
    }
    return styleExtension != JSCodeStyleSettings.UseExplicitExtension.ALWAYS_JS && codeStyleSettings.isUseNodeResolution();
  }

  private static @NotNull @Unmodifiable List<JSImportModulePathStrategy> getProviders(@NotNull PsiElement context) {
    // Filtered anew on each call, so availability reflects the given context.
    return ContainerUtil.filter(JSImportModulePathStrategy.EP_NAME.getExtensionList(), provider -> provider.isAvailable(context));
  }

  private static JSCodeStyleSettings.@NotNull UseExplicitExtension getCodeStyleExtension(@NotNull PsiElement place) {
    JSCodeStyleSettings codeStyleSettings = JSCodeStyleSettings.getSettings(place);
    return codeStyleSettings.getUseExplicitJSExtension();
  }

  /**
   * FORCE_JS_EXTENSION applies only to a TypeScript extension under ALWAYS_JS. For example, ".ts"
   * turns "./a.ts" into "./a.js", while ".js" gets FORCE_EXTENSION and "./a.js" stays as is.
   */
  public static JSModuleNameInfo.@NotNull ExtensionSettings toExplicitJSExtensionSetting(@NotNull PsiElement place,
                                                                                         @NotNull String extension) {
    JSCodeStyleSettings.UseExplicitExtension styleExtension = getCodeStyleExtension(place);
    return TypeScriptUtil.isTypeScriptFile(extension) && styleExtension == JSCodeStyleSettings.UseExplicitExtension.ALWAYS_JS
           ? JSModuleNameInfo.ExtensionSettings.FORCE_JS_EXTENSION
           : JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION;
  }
}
