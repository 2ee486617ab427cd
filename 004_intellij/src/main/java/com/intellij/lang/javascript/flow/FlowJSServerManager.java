/*
 * Gives each project a service that links a Flow file to a running Flow language server. It finds
 * the file's nearest non-library config, then looks for an LSP server whose descriptor holds that
 * exact config. Flow counts as available only while the project is open and a configured
 * executable path exists on disk.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfigService;
import com.intellij.lang.javascript.flow.lsp.FlowJSLspServerDescriptor;
import com.intellij.lang.javascript.flow.lsp.FlowJSLspService;
import com.intellij.lang.javascript.flow.lsp.FlowJSLspSupportProvider;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.lsp.api.LspServer;
import com.intellij.platform.lsp.api.LspServerManager;
import com.intellij.psi.PsiFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class FlowJSServerManager {
  private final @NotNull Project myProject;

  public FlowJSServerManager(@NotNull Project project) {
    myProject = project;
  }

  public static FlowJSServerManager getInstance(@NotNull Project project) {
    return project.getService(FlowJSServerManager.class);
  }

  public static @Nullable FlowJSServerService getService(@NotNull PsiFile file) {
    return getInstance(file.getProject()).getServiceImpl(file);
  }

  private @Nullable FlowJSServerService getServiceImpl(@NotNull PsiFile file) {
    final Project project = file.getProject();
    // getNearestConfig without a flag excludes library configs, so files governed only by a
    // library .flowconfig get no service.
    final FlowJSConfig config = getConfigForService(file.getVirtualFile());
    if (config == null) {
      return null;
    }
    Collection<LspServer> servers = LspServerManager.getInstance(project).getServersForProvider(FlowJSLspSupportProvider.class);
    for (LspServer server : servers) {
      // Configs are compared by identity, so the server must have been started with the same
      // config instance the config service returns.
      if (server.getDescriptor() instanceof FlowJSLspServerDescriptor serverDescriptor && serverDescriptor.getConfig() == config) {
        // A new wrapper is created on every call, and it is not cached.
        return new FlowJSLspService(server, config, project);
      }
    }
    return null;
  }

  public @Nullable FlowJSConfig getConfigForService(@NotNull VirtualFile file) {
    if (!isFlowAvailable(file)) {
      return null;
    }
    final FlowJSConfigService configService = FlowJSConfigService.getService(myProject);

    return configService.getNearestConfig(file);
  }

  private boolean isFlowAvailable(@Nullable VirtualFile file) {
    // A disposed or closed project gets no Flow support, even before any settings are read.
    if (myProject.isDisposed() || !myProject.isOpen()) {
      return false;
    }

    final FlowJSSettings.FlowJSExecutable executable = FlowJSSettingsManager.getFlowExecutable(file, myProject);
    if (executable == null) return false;
    // The executable's package or exe path must resolve in the local file system, and a missing
    // path disables Flow for the file.
    final VirtualFile packageFile = LocalFileSystem.getInstance().findFileByPath(executable.getPackageOrExePath());

    if (packageFile == null) {
      return false;
    }

    return true;
  }
}
