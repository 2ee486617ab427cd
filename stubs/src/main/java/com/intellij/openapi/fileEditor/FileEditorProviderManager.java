// Stand-in for the host platform: the editor providers that the descriptors register (com.intellij.fileEditorProvider).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import launcher.Host;

import java.util.List;

public final class FileEditorProviderManager {
  private static final FileEditorProviderManager INSTANCE = new FileEditorProviderManager();

  public static FileEditorProviderManager getInstance() {
    return INSTANCE;
  }

  public List<FileEditorProvider> getProviders(Project project, VirtualFile file) {
    // The platform's manager also sorts providers and hides some by editor policy; this keeps all
    // accepting providers in registration order.
    return Host.INSTANCE.extensionInstances("com.intellij.fileEditorProvider").stream()
      .filter(FileEditorProvider.class::isInstance).map(FileEditorProvider.class::cast)
      .filter(provider -> provider.accept(project, file))
      .toList();
  }
}
