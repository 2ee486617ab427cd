// Stand-in for the host platform: the editors open on one file, the one of them selected, and whether they are ready.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorComposite;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorWithProvider;
import com.intellij.openapi.vfs.VirtualFile;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.List;

public class EditorComposite implements FileEditorComposite {
  private final VirtualFile file;
  private volatile List<FileEditorWithProvider> editors;
  private final MutableStateFlow<FileEditorWithProvider> selected;
  /**
   * This is true from construction, while the platform's composite reports itself available only
   * once its editors have been built.
   */
  private volatile boolean available = true;

  public EditorComposite(VirtualFile file, List<FileEditorWithProvider> editors) {
    this.file = file;
    this.editors = List.copyOf(editors);
    this.selected = StateFlowKt.MutableStateFlow(editors.isEmpty() ? null : editors.get(0));
  }

  public VirtualFile getFile() {
    return file;
  }

  public boolean isAvailable() {
    return available;
  }

  public void setAvailable(boolean available) {
    this.available = available;
  }

  public Sequence<FileEditorProvider> getProviderSequence() {
    return CollectionsKt.asSequence(getAllProviders());
  }

  public StateFlow<FileEditorWithProvider> getSelectedEditorWithProvider() {
    return selected;
  }

  @Override
  public List<FileEditor> getAllEditors() {
    return editors.stream().map(FileEditorWithProvider::fileEditor).toList();
  }

  @Override
  public List<FileEditorProvider> getAllProviders() {
    return editors.stream().map(FileEditorWithProvider::provider).toList();
  }
}
