// Stand-in for the host platform: an index input filter that takes the files of some file types.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public class DefaultFileTypeSpecificInputFilter implements FileBasedIndex.FileTypeSpecificInputFilter {
  private final Set<FileType> myFileTypes;

  public DefaultFileTypeSpecificInputFilter(FileType... fileTypes) {
    myFileTypes = Set.of(fileTypes);
  }

  @Override
  public void registerFileTypesUsedForIndexing(com.intellij.util.Consumer<? super FileType> fileTypeSink) {
    myFileTypes.forEach(fileTypeSink::consume);
  }

  /**
   * Checks types by file name here; the platform's version just accepts every file.
   */
  @Override
  public boolean acceptInput(VirtualFile file) {
    FileType type = FileTypeManager.getInstance().getFileTypeByFileName(file.getName());
    return type != null && myFileTypes.contains(type);
  }
}
