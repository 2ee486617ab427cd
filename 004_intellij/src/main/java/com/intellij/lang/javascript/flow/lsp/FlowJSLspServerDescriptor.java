/*
 * Describes the Flow language server of one config: which files it serves and the command that
 * launches it. createCommandLine finds the Flow executable for the config's folder, adds the lsp
 * argument and runs the command in that folder.
 */
package com.intellij.lang.javascript.flow.lsp;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.lang.javascript.flow.FlowJSSettings;
import com.intellij.lang.javascript.flow.FlowJSSettingsManager;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.lsp.api.LspServerDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * The Flow language server of one .flowconfig: {@code flow lsp} run in the config's folder.
 */
public final class FlowJSLspServerDescriptor extends LspServerDescriptor {
  private final @NotNull FlowJSConfig myConfig;

  public FlowJSLspServerDescriptor(@NotNull Project project, @NotNull FlowJSConfig config) {
    super(project, "Flow");
    myConfig = config;
  }

  public @NotNull FlowJSConfig getConfig() {
    return myConfig;
  }

  /**
   * An ignore pattern wins over an include, so an ignored file inside the config's folder is not
   * served.
   */
  public boolean isSupportedFile(@NotNull VirtualFile file) {
    return myConfig.isFileIncluded(file) && !myConfig.isFileIgnored(file);
  }

  @Override
  public @NotNull GeneralCommandLine createCommandLine() {
    // The executable is looked up for the config's folder rather than for the project as a whole.
    FlowJSSettings.FlowJSExecutable executable = FlowJSSettingsManager.getFlowExecutable(myConfig.getConfigDirectory(), getProject());
    if (executable == null) {
      // Fails loudly rather than returning a command line with no program.
      throw new IllegalStateException("No Flow executable for " + myConfig.getConfigDirectory().getPath());
    }
    GeneralCommandLine commandLine = executable.createCommandLine(getProject());
    commandLine.addParameter("lsp");
    // The server runs in the folder of the config this descriptor stands for.
    commandLine.setWorkDirectory(myConfig.getConfigDirectory().getPath());
    return commandLine;
  }
}
