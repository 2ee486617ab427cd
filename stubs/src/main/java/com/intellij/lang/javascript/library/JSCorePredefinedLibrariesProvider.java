// Stand-in for the JavaScript language core: the declaration files of the language's own libraries
// that come with the host. They are not here, so there are none.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public final class JSCorePredefinedLibrariesProvider {
  private JSCorePredefinedLibrariesProvider() {
  }

  public static Set<VirtualFile> getAllJSPredefinedLibraryFiles() {
    return Set.of();
  }

  /** The declaration files (.d.ts) in [libFolder] whose names pass [includeCondition]; every file found here is valid. */
  public static java.util.List<VirtualFile> getLibFilesByIO(java.io.File libFolder, java.util.function.Predicate<? super String> includeCondition,
                                                           boolean includeInvalid) {
    java.io.File[] files = libFolder.listFiles((dir, name) -> name.endsWith(".d.ts") && includeCondition.test(name));
    if (files == null) return java.util.List.of();
    return java.util.Arrays.stream(files).sorted().map(f -> com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByIoFile(f))
      .filter(java.util.Objects::nonNull).toList();
  }

  public static Set<VirtualFile> getFlowJSPredefinedLibraryFiles() {
    return Set.of();
  }

  public static Set<VirtualFile> getReactPredefinedLibraryFiles() {
    return Set.of();
  }

  /** The React declaration file that comes with the host; it is not here. */
  public static VirtualFile getReactLibraryFile() {
    return null;
  }

  /** Whether [element] lies in a predefined library file. */
  public static boolean isLibraryElement(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element == null ? null : element.getContainingFile();
    return file != null && isCoreLibraryFile(file.getVirtualFile());
  }

  public static boolean isCoreLibraryFile(VirtualFile libFile) {
    return libFile != null && getAllJSPredefinedLibraryFiles().contains(libFile);
  }

  /** Whether [fileName] is one of the ECMAScript library's declaration files, `lib.d.ts` or `lib.<part>.d.ts`. */
  public static boolean isECMAScriptLibraryFileName(String fileName) {
    return fileName.startsWith("lib.") && fileName.endsWith(".d.ts");
  }
}
