// Stand-in for the host platform: the editors open on one file.
package com.intellij.openapi.fileEditor;

import java.util.List;

public interface FileEditorComposite {
  List<FileEditor> getAllEditors();

  List<FileEditorProvider> getAllProviders();
}
