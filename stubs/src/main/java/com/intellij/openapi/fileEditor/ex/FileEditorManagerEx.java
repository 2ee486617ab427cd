// Stand-in for the host platform: the host's own editor manager of a project. The host has no editor window here.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;

public class FileEditorManagerEx extends FileEditorManager {
  private static final FileEditorManagerEx INSTANCE = new FileEditorManagerEx();

  public static FileEditorManagerEx getInstanceEx(Project project) {
    // This is a different object from FileEditorManager.getInstance here, not the same one as on
    // the platform.
    return INSTANCE;
  }
}
