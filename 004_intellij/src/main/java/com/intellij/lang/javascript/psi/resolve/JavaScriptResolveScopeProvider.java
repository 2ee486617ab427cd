/*
 * Resolve scope provider for JavaScript-like files. getResolveScope serves the file types held in
 * a lazily built set and chooses which predefined library files to include or exclude based on
 * whether the effective TypeScript library is bundled. getElementResolveScope serves
 * JavaScript-language elements whose file is absent or not of those types: it returns the project
 * scope with predefined files, widened by every ResolveScopeEnlarger extension.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.FlowJSFileType;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSXFileType;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.index.IndexedFileTypeProvider;
import com.intellij.lang.javascript.library.JSPredefinedLibraryManager;
import com.intellij.lang.typescript.library.TypeScriptLibraries;
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.openapi.extensions.ExtensionPointUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveScopeEnlarger;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.SynchronizedClearableLazy;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptResolveScopeProvider extends JSResolveScopeProvider implements JSElementResolveScopeProvider {
  /**
   * Starts from four fixed file types and adds each IndexedFileTypeProvider's types.
   * dropLazyValueOnChange clears the cached set when that extension point changes, so the next get
   * rebuilds it.
   */
  private static final Supplier<Set<FileType>> myExpandedScopeFileTypes = ExtensionPointUtil.dropLazyValueOnChange(new SynchronizedClearableLazy<>(() -> {
    Set<FileType> expandedScopeFileTypes = new HashSet<>(4);
    expandedScopeFileTypes.add(JavaScriptSupportLoader.JAVASCRIPT);
    expandedScopeFileTypes.add(FlowJSFileType.INSTANCE);
    expandedScopeFileTypes.add(HtmlFileType.INSTANCE);
    expandedScopeFileTypes.add(JSXFileType.INSTANCE);
    for (IndexedFileTypeProvider indexedFileTypeProvider : IndexedFileTypeProvider.EP_NAME.getExtensionList()) {
      Collections.addAll(expandedScopeFileTypes, indexedFileTypeProvider.getFileTypesToIndex());
    }
    return expandedScopeFileTypes;
  }), IndexedFileTypeProvider.EP_NAME, null);

  @Override
  @Nullable
  public GlobalSearchScope getResolveScope(@NotNull VirtualFile file, @NotNull Project project) {
    // Returning null for other file types leaves the scope to other providers.
    if (!isApplicable(file)) return null;
    return getProjectAndLibrariesScope(file, project);
  }

  @NotNull
  public GlobalSearchScope getProjectAndLibrariesScope(@NotNull VirtualFile file, @NotNull Project project) {
    final TypeScriptLibraryProvider service = TypeScriptLibraryProvider.getService(project);
    final TypeScriptLibraries library = service.getEffectiveLibrary();
    Set<VirtualFile> includedFiles;
    Set<VirtualFile> excludedFiles;
    // For a bundled library, the included files are the required predefined files for the file's
    // configured language level, and nothing is excluded. Otherwise the service's predefined
    // libraries for the file are included and all bundled libraries are excluded.
    if (library.isBundled()) {
      final JSLanguageLevel level = DialectDetector.getConfiguredJSLevel(file, project);
      includedFiles = JSPredefinedLibraryManager.getPredefinedLibraryManager(project).getRequiredLibraryFilesForResolve(level);
      excludedFiles = Collections.emptySet();
    } else {
      includedFiles = service.getPredefinedLibraries(file);
      excludedFiles = service.getAllBundledLibraries();
    }
    return getProjectAndLibrariesScope(file, project, includedFiles, excludedFiles);
  }

  @Nullable
  @Override
  public GlobalSearchScope getElementResolveScope(@NotNull PsiElement element) {
    Language language = DialectDetector.languageOfElement(element);
    // Only JavascriptLanguage itself, or a dialect whose option holder reports JavaScript,
    // continues; any other language returns null.
    if (language != JavascriptLanguage.INSTANCE && (!(language instanceof JSLanguageDialect) || !((JSLanguageDialect)language).getOptionHolder().isJavaScript())) {
      return null;
    }

    VirtualFile file = JSResolveUtil.getFileForScopeEvaluation(element);
    // Files of an applicable type already receive a scope from getResolveScope, so this method
    // returns null for them.
    if (file != null && isApplicable(file)) return null;

    Project project = element.getProject();
    GlobalSearchScope result = getProjectScopeIncludingPredefines(project);
    // Enlargers need a file, so an element without one gets only the project scope with predefined
    // files.
    if (file != null) {
      for (ResolveScopeEnlarger enlarger : ResolveScopeEnlarger.EP_NAME.getExtensionList()) {
        final SearchScope extra = enlarger.getAdditionalResolveScope(file, project);
        if (extra != null) {
          result = result.union(extra);
        }
      }
    }

    return result;
  }

  protected static boolean isApplicable(@NotNull VirtualFile file) {
    return myExpandedScopeFileTypes.get().contains(file.getFileType());
  }

  @Override
  protected boolean isApplicablePredefinedLibraryFile(@NotNull VirtualFile predefinedLibraryFile) {
    // Also accepts TypeScript file types, so TypeScript predefined library files enter the project
    // scope too.
    return isApplicable(predefinedLibraryFile) || TypeScriptUtil.TYPESCRIPT_FILE_TYPES.contains(predefinedLibraryFile.getFileType());
  }
}
