package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiFileSystemItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers for creating ES6 imports.
 */
public final class ES6CreateImportUtil {
  private static final String TYPES_PREFIX = "@types/";

  private ES6CreateImportUtil() {
  }

  /**
   * The package that a folder under "@types" types: "scope__name" types "@scope/name", any other
   * name types the package of that name.
   */
  public static @NotNull String convertScopedTypesName(@NotNull String name) {
    int separator = name.indexOf("__");
    if (separator <= 0 || separator + 2 >= name.length()) return name;
    return "@" + name.substring(0, separator) + "/" + name.substring(separator + 2);
  }

  /**
   * The package that an "@types/..." package types; any other package name is returned as it is.
   */
  public static @NotNull String convertAtTypesToOriginalName(@NotNull String packageName) {
    if (!packageName.startsWith(TYPES_PREFIX)) return packageName;
    return convertScopedTypesName(StringUtil.trimStart(packageName, TYPES_PREFIX));
  }

  /** Whether [file] is an `index` file of its folder, of any script extension. */
  public static boolean isIndexFile(@Nullable PsiElement file) {
    return file instanceof PsiFileSystemItem item && !item.isDirectory()
           && "index".equals(JSFileReferencesUtil.getFileNameWithoutExtension(item.getName(), TypeScriptUtil.TYPESCRIPT_AND_JS_EXTENSIONS));
  }

  /** The module that an import for [place] goes into: the module around it, else, when [orFile], its file; null when there is none. */
  public static @Nullable PsiElement getScopeToAdd(@NotNull PsiElement place, boolean orFile) {
    PsiElement module = ES6PsiUtil.findExternalModule(place);
    return module != null || !orFile ? module : place.getContainingFile();
  }

  /**
   * How [module] exports [element], for an import at [place]: a default import of its name when it is exported with
   * `export default`, a specifier of its name when with `export`, through the modules that [module] exports all of; empty when it
   * does not export it.
   */
  public static @NotNull Collection<JSImportedElementDescriptor> resolveSymbolInModule(@NotNull PsiElement element, @NotNull PsiElement place,
                                                                                       @NotNull PsiElement module) {
    return resolveSymbolInModule(element, module, true);
  }

  /** As [resolveSymbolInModule], in the module of [file]; through the modules that it exports all of only when [deep]. */
  public static @NotNull Collection<JSImportedElementDescriptor> resolveSymbolInFile(@NotNull Project project, @NotNull VirtualFile file,
                                                                                     @NotNull PsiElement element, @NotNull PsiElement place,
                                                                                     boolean deep) {
    PsiFile module = PsiManager.getInstance(project).findFile(file);
    return module == null ? List.of() : resolveSymbolInModule(element, module, deep);
  }

  private static @NotNull Collection<JSImportedElementDescriptor> resolveSymbolInModule(@NotNull PsiElement element, @NotNull PsiElement module,
                                                                                        boolean deep) {
    String name = ES6ImportPsiUtil.getExportedElementName(element);
    List<JSImportedElementDescriptor> result = new ArrayList<>();
    ES6PsiUtil.processExportedElements(module, (exported, state) -> {
      if (!exported.equals(element)) return true;
      if (ES6ImportHandler.isExportedWithDefault(exported)) {
        result.add(new ES6ImportPsiUtil.CreateImportExportInfo(null, name, ES6ImportPsiUtil.ImportExportType.DEFAULT));
      }
      else if (name != null) {
        result.add(new ES6ImportPsiUtil.CreateImportExportInfo(name, name, ES6ImportPsiUtil.ImportExportType.SPECIFIER));
      }
      return true;
    }, deep);
    return result;
  }

  /** Whether the module of [file] exports [element] (through the modules it exports all of), for an import in [place]. */
  public static boolean checkSymbolInFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull PsiElement element, @NotNull PsiElement place) {
    return !resolveSymbolInFile(project, file, element, place, true).isEmpty();
  }
}
