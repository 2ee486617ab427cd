// Stand-in for the host platform: the extension that indexes which files a file includes.
package com.intellij.psi.impl.include;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

public abstract class FileIncludeProvider {
  public abstract String getId();

  public abstract boolean acceptFile(VirtualFile file);

  public boolean acceptFile(VirtualFile file, Project project) {
    return acceptFile(file);
  }

  public abstract void registerFileTypesUsedForIndexing(Consumer<? super FileType> fileTypeSink);
}
