package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

/**
 * Works out the scope that the references of TypeScript files resolve in.
 */
public class TypeScriptResolveScopeProvider {
  /**
   * Whether this provider gives [file]'s resolve scope: a TypeScript file.
   */
  public boolean isApplicable(@NotNull VirtualFile file) {
    return TypeScriptUtil.isTypeScriptFile(file);
  }

  /**
   * [moduleAndLibraryScope] cut down to the TypeScript files, with the predefined library files that [file] sees.
   */
  public @NotNull GlobalSearchScope restrictByFileType(@NotNull VirtualFile file,
                                                       @NotNull TypeScriptLibraryProvider libraryService,
                                                       @NotNull GlobalSearchScope moduleAndLibraryScope) {
    // Other file types in [moduleAndLibraryScope] are dropped here.
    GlobalSearchScope typeScriptFiles =
      GlobalSearchScope.getScopeRestrictedByFileTypes(moduleAndLibraryScope, TypeScriptUtil.TYPESCRIPT_FILE_TYPES.toArray(FileType[]::new));
    // The union keeps predefined library files even when they lie outside [moduleAndLibraryScope]
    // or are not TypeScript file types.
    return typeScriptFiles.uniteWith(GlobalSearchScope.filesScope(moduleAndLibraryScope.getProject(), libraryService.getPredefinedLibraries(file)));
  }
}
