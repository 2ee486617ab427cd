package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Search scope of the modules that a JavaScript file may import from: the node_modules packages declared above the context file,
 * and the project files whose module status is the given one (any project file without one).
 */
public class JSImportScope extends JSNodeModulesHandlerScope {
  public JSImportScope(@NotNull Project project, @NotNull VirtualFile contextFile, @NotNull GlobalSearchScope baseScope,
                       @Nullable JSModuleStatusOwner.ModuleStatus status) {
    super(project, contextFile, baseScope, status);
  }

  @Override
  protected boolean isAcceptableProjectFile(@NotNull VirtualFile toCheck) {
    // Without a status every project file is acceptable.
    if (myStatus == null) return true;
    PsiFile file = PsiManager.getInstance(myProject).findFile(toCheck);
    // With a status set, a file that has no PSI or no module status is rejected.
    return file instanceof JSModuleStatusOwner owner && owner.getModuleStatus() == myStatus;
  }
}
