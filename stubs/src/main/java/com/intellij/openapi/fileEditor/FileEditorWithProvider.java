// Stand-in for the host platform: an editor with the provider that made it.
package com.intellij.openapi.fileEditor;

public record FileEditorWithProvider(FileEditor fileEditor, FileEditorProvider provider) {
  public FileEditor getFileEditor() {
    return fileEditor;
  }

  public FileEditorProvider getProvider() {
    return provider;
  }
}
