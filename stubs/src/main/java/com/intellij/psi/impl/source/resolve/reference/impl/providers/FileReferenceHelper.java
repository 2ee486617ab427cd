// Stand-in for the host platform: what a kind of file takes file paths from (its roots and contexts),
// for the files it owns.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.List;

public abstract class FileReferenceHelper {
  /** The folders that paths of [hostFile] may start from. */
  public Collection<PsiFileSystemItem> getRoots(Module module, VirtualFile hostFile) {
    return List.of();
  }

  /** The root that [file] lies under, or null. */
  public PsiFileSystemItem findRoot(Project project, VirtualFile file) {
    return null;
  }

  /** The folders that paths of [file] are also looked up from; none unless a helper says. */
  public Collection<PsiFileSystemItem> getContexts(Project project, VirtualFile file) {
    return List.of();
  }

  /** Gives [processor] the contexts of the path [parameters] hold, in [hostFile]; false once the processor says stop. */
  public boolean processContexts(FileReferenceSetParameters parameters, VirtualFile hostFile, boolean bind,
                                 com.intellij.util.Processor<? super PsiFileSystemItem> processor) {
    for (PsiFileSystemItem context : getContexts(parameters.getElement().getProject(), hostFile)) {
      if (!processor.process(context)) return false;
    }
    return true;
  }

  public boolean isMine(Project project, VirtualFile contextFile, VirtualFile referencedFile) {
    return isMine(project, contextFile);
  }

  public abstract boolean isMine(Project project, VirtualFile file);

  /** [file] as a program element: its folder or its file. */
  public static PsiFileSystemItem getPsiFileSystemItem(Project project, VirtualFile file) {
    PsiManager manager = PsiManager.getInstance(project);
    return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }
}
