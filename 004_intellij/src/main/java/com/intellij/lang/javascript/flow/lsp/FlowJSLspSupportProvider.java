/*
 * Decides, as each file opens, whether the Flow language server should run for it. Type checking
 * must be enabled for the file, the server manager must find a config for it, and the file must
 * not be ignored by that config. Only then is a server descriptor for that config handed to the
 * starter.
 */
package com.intellij.lang.javascript.flow.lsp;

import com.intellij.lang.javascript.flow.FlowJSServerManager;
import com.intellij.lang.javascript.flow.FlowJSSettingsManager;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.lang.javascript.flow.widget.FlowServiceWidgetItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.lsp.api.LspServer;
import com.intellij.platform.lsp.api.LspServerSupportProvider;
import com.intellij.platform.lsp.api.lsWidget.LspServerWidgetItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts the Flow language server for an opened file that a .flowconfig takes in, while Flow type checking is on.
 */
public final class FlowJSLspSupportProvider implements LspServerSupportProvider {
  @Override
  public void fileOpened(@NotNull Project project, @NotNull VirtualFile file, @NotNull LspServerStarter serverStarter) {
    // With type checking off for this file, no config is looked up and nothing starts.
    if (!FlowJSSettingsManager.isTypeCheckingEnabled(file, project)) {
      return;
    }
    FlowJSConfig config = FlowJSServerManager.getInstance(project).getConfigForService(file);
    // A file can lie under a config yet match one of its ignore patterns, and then no server is
    // started for it.
    if (config != null && !config.isFileIgnored(file)) {
      serverStarter.ensureServerStarted(new FlowJSLspServerDescriptor(project, config));
    }
  }

  @Override
  public @Nullable LspServerWidgetItem createLspServerWidgetItem(@NotNull LspServer lspServer, @Nullable VirtualFile currentFile) {
    // The same widget item type is used for every server this provider creates, and currentFile
    // may be null.
    return new FlowServiceWidgetItem(lspServer, currentFile);
  }
}
