/*
 * Turns the NODE_PATH entry of the Node.js environment that applies to a file into existing local
 * folders. The value is split on the platform's path separator, and each part is trimmed and
 * looked up; parts that don't exist or aren't folders are dropped.
 */
package com.intellij.javascript.nodejs.reference;

import com.intellij.javascript.nodejs.env.NodeEnvironmentEntry;
import com.intellij.javascript.nodejs.env.NodeEnvironmentVariablesProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The folders that NODE_PATH names for Node.js code in a folder, as the project's environment for Node.js code
 * sets it there.
 */
public final class NodePathManager {
  private static final String NODE_PATH = "NODE_PATH";

  private final Project myProject;

  public NodePathManager(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull List<VirtualFile> getNodePaths(@Nullable VirtualFile contextFile) {
    List<VirtualFile> result = new ArrayList<>();
    for (NodeEnvironmentEntry entry : NodeEnvironmentVariablesProvider.getInstance(myProject).getEnvironment(contextFile)) {
      if (!NODE_PATH.equals(entry.getEnvName())) continue;
      // E.g. on Linux the value a:b gives a and b, while on Windows the separator is ;.
      for (String path : StringUtil.split(entry.getValue(), File.pathSeparator)) {
        VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(path.trim());
        if (dir != null && dir.isDirectory()) result.add(dir);
      }
      // Only the first NODE_PATH entry is read; any later one is ignored.
      break;
    }
    return result;
  }
}
