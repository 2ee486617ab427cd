// Stand-in for the terminal plug-in: changes the command and environment of a local terminal before it starts.
package org.jetbrains.plugins.terminal;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.Map;

public abstract class LocalTerminalCustomizer {
  public static final ExtensionPointName<LocalTerminalCustomizer> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.terminal.localTerminalCustomizer");

  public String[] customizeCommandAndEnvironment(Project project, String workingDirectory, String[] command, Map<String, String> envs) {
    return command;
  }
}
