// Stand-in for the host platform: the selected editor of a window changed, from one file to another (either may be null).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManagerEvent {
  private final FileEditorManager myManager;
  private final VirtualFile myOldFile;
  private final VirtualFile myNewFile;

  public FileEditorManagerEvent(FileEditorManager manager, VirtualFile oldFile, VirtualFile newFile) {
    myManager = manager;
    myOldFile = oldFile;
    myNewFile = newFile;
  }

  public FileEditorManager getManager() {
    return myManager;
  }

  public VirtualFile getNewFile() {
    return myNewFile;
  }
}
