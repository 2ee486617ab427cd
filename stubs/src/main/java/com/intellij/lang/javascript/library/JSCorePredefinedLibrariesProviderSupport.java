// Stand-in for the JavaScript language core: the application service through which the language core
// asks about the predefined libraries; the IDE side registers its implementation.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public interface JSCorePredefinedLibrariesProviderSupport {
  Set<VirtualFile> getReactPredefinedLibraryFiles();

  VirtualFile getReactLibraryFile();

  List<VirtualFile> getLibFilesByIO(File libFolder, Predicate<? super String> includeCondition, boolean includeInvalid);

  boolean isLibraryElement(PsiElement element);

  boolean isCoreLibraryFile(VirtualFile libFile);

  boolean isECMAScriptLibraryFileName(String fileName);

  Set<VirtualFile> getAllJSPredefinedLibraryFiles();

  boolean isNodeLibraryFile(Project project, VirtualFile libFile);
}
