// Stand-in for the host platform: the index of file contents.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileBasedIndex {
  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }
}
