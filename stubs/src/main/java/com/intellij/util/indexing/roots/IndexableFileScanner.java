// Stand-in for the host platform: sees every file when the project is scanned for indexing.
package com.intellij.util.indexing.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin;

public interface IndexableFileScanner {
  ScanSession startSession(Project project);

  @FunctionalInterface
  interface ScanSession {
    IndexableFileVisitor createVisitor(IndexableSetOrigin indexableSetOrigin);
  }

  interface IndexableFileVisitor {
    void visitFile(VirtualFile fileOrDir);

    default void visitingFinished() { }
  }
}
