/*
 * Wraps the path of a node executable on this machine, stored with the platform's separators,
 * while its reference name uses forward slashes. Validity is checked against the file system on
 * each call, not at construction, so an instance can exist for a missing file. The version comes
 * from running the executable with --version, and Electron binaries are switched to node mode
 * through the environment. Equality and hash use the stored system-dependent path.
 */
package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.target.TargetEnvironmentType;
import com.intellij.execution.target.local.LocalTargetType;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node executable on this machine.
 */
public class NodeJsLocalInterpreter extends NodeJsInterpreter {
  private final String myPath;

  public NodeJsLocalInterpreter(@NotNull String interpreterPath) {
    // The path is normalised once here, so on Windows "C:/n/node.exe" and "C:\n\node.exe" give
    // equal interpreters.
    myPath = FileUtil.toSystemDependentName(interpreterPath);
  }

  @Override
  public @NotNull TargetEnvironmentType<?> getTargetEnvironmentType() {
    return LocalTargetType.INSTANCE;
  }

  public @NotNull String getInterpreterSystemDependentPath() {
    return myPath;
  }

  public @NotNull String getInterpreterSystemIndependentPath() {
    return FileUtil.toSystemIndependentName(myPath);
  }

  public @NotNull File getInterpreterFile() {
    return new File(myPath);
  }

  public boolean isValid() {
    File file = getInterpreterFile();
    // A relative path fails even if the file exists relative to the working directory, and each of
    // the three checks touches the disk.
    return file.isAbsolute() && file.isFile() && file.canExecute();
  }

  /** The folder of globally installed packages: <node dir>/node_modules on Windows, <prefix>/lib/node_modules elsewhere. */
  public @Nullable VirtualFile getGlobalNodeModulesVirtualDir() {
    File nodeDir = getInterpreterFile().getParentFile();
    if (nodeDir == null) return null;
    // For example, /usr/local/bin/node gives /usr/local/lib/node_modules and C:\nodejs\node.exe
    // gives C:\nodejs\node_modules; a node directly under / has no grandparent, so the result is
    // null.
    File dir = SystemInfo.isWindows ? new File(nodeDir, "node_modules")
                                    : nodeDir.getParentFile() == null ? null : new File(nodeDir.getParentFile(), "lib/node_modules");
    // The result is also null when the folder isn't found by the local file system.
    return dir == null ? null : LocalFileSystem.getInstance().findFileByPath(dir.getPath());
  }

  /** Electron runs scripts as node only with ELECTRON_RUN_AS_NODE set. */
  public boolean isElectron() {
    // Only the file name's prefix is matched, so "electron.exe" and "Electron" both count;
    // toLowerCase uses the default locale.
    return getInterpreterFile().getName().toLowerCase().startsWith("electron");
  }

  @Override
  public @NotNull String getReferenceName() {
    // Refs store this forward-slash form, so resolving it through the local type rebuilds an equal
    // interpreter.
    return getInterpreterSystemIndependentPath();
  }

  @Override
  public @NotNull String getPresentableName() {
    return myPath;
  }

  @Override
  public @NotNull NodeJsLocalInterpreterType getType() {
    return NodeJsLocalInterpreterType.getInstance();
  }

  @Override
  public @Nullable String validate(@Nullable Project project) {
    return isValid() ? null : JavaScriptBundle.message("node.interpreter.invalid_interpreter.error.message", myPath);
  }

  @Override
  protected @Nullable SemVer doFetchVersion() throws ExecutionException {
    // Standard error is merged into the output so a failure message ends up in the exception text.
    ProcessBuilder builder = new ProcessBuilder(myPath, "--version").redirectErrorStream(true);
    if (isElectron()) builder.environment().put("ELECTRON_RUN_AS_NODE", "1");
    try {
      Process process = builder.start();
      // The output is read to the end before waitFor, so the process can't stall on a full output
      // pipe while being waited on.
      String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
      // Because of the short-circuit, exitValue is reached only after waitFor returned true, so it
      // won't throw for a process still running.
      if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
        throw new ExecutionException("Cannot get version of " + myPath + ": " + output);
      }
      // Node prints, for example, "v18.17.0"; the leading v is cut so SemVer parses "18.17.0".
      return SemVer.parseFromText(output.startsWith("v") ? output.substring(1) : output);
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
    catch (InterruptedException e) {
      // The catch cleared the interrupt flag, so it is set again for callers further up the stack.
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof NodeJsLocalInterpreter other && myPath.equals(other.myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }
}
