// Stand-in for the host platform: the editors open in a project. The host has no editor window here,
// so no editor is open.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;

public class FileEditorManager {
  private static final FileEditorManager INSTANCE = new FileEditorManager();

  public static FileEditorManager getInstance(Project project) {
    // One manager for every project: the project is ignored.
    return INSTANCE;
  }

  public FileEditor getSelectedEditor() {
    return null;
  }

  /** The editor of [file] selected in an editor window; none is open here. */
  public FileEditor getSelectedEditor(com.intellij.openapi.vfs.VirtualFile file) {
    return null;
  }

  /** The files of the selected editors; none is open here. */
  public com.intellij.openapi.vfs.VirtualFile[] getSelectedFiles() {
    return com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY;
  }

  /** The editors open on [file], as a list; none is open here. */
  public java.util.List<FileEditor> getAllEditorList(com.intellij.openapi.vfs.VirtualFile file) {
    return java.util.List.of();
  }

  /** Opens [file] in an editor; there is no editor window here, so none opens. */
  public FileEditor[] openFile(com.intellij.openapi.vfs.VirtualFile file, boolean focusEditor) {
    return new FileEditor[0];
  }

  /** Opens the place [descriptor] names in a text editor; there is no editor window here, so none opens. */
  public com.intellij.openapi.editor.Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    return null;
  }

  /** The text editor that has the focus; none is open here. */
  public com.intellij.openapi.editor.Editor getSelectedTextEditor() {
    return null;
  }

  /** The editors selected in the editor windows; none is open here. */
  public FileEditor[] getSelectedEditors() {
    return new FileEditor[0];
  }

  /** The editors open on [file]; none is open here. */
  public FileEditor[] getAllEditors(com.intellij.openapi.vfs.VirtualFile file) {
    return new FileEditor[0];
  }

  /** The files open in editors; none is open here. */
  public com.intellij.openapi.vfs.VirtualFile[] getOpenFiles() {
    return com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY;
  }
}
