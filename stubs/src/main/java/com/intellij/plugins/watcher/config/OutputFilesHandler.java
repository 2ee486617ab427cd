// Stand-in for the file watchers plug-in: told of the output files a file watcher's run has refreshed.
package com.intellij.plugins.watcher.config;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.plugins.watcher.model.TaskOptions;

import java.util.List;

public interface OutputFilesHandler {
  void handleRefresh(DataContext context, VirtualFile refreshedFile, TaskOptions taskOptions, List<VirtualFile> outputFiles);
}
