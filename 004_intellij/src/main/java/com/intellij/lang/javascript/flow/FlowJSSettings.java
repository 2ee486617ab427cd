/*
 * Holds the Flow settings (the executable or package path plus switches for type checking, other
 * services and auto-save) and turns the path into a runnable command. The @Tag names are the
 * element names under which each field is serialized. FlowJSExecutable builds a GeneralCommandLine
 * in one of two ways: it runs a directory's bin script through Node, or it launches a file
 * directly. evaluateVersion runs that command with "version --json" and completes a future with
 * the parsed semver string or an error.
 */
package com.intellij.lang.javascript.flow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSSettings {
  @Tag("service-enabled")
  private boolean isTypeCheckingEnabled = true;

  /**
   * An empty string means no Flow location is configured, and getFlowExecutable then returns null.
   */
  @NotNull
  @Tag("exe-path")
  private String myFlowPath = "";

  @Tag("other-services-enabled")
  private boolean isOtherServicesEnabled = true;

  @Tag("auto-save")
  private boolean isAutoSaveEnabled = true;

  /**
   * All four persisted fields are compared, so two settings objects are equal only when the path
   * and every switch match; hashCode is built from the same fields.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FlowJSSettings settings = (FlowJSSettings) o;

    if (!myFlowPath.equals(settings.myFlowPath)) {
      return false;
    }
    if (isTypeCheckingEnabled != settings.isTypeCheckingEnabled) {
      return false;
    }
    if (isOtherServicesEnabled != settings.isOtherServicesEnabled) {
      return false;
    }
    if (isAutoSaveEnabled != settings.isAutoSaveEnabled) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = myFlowPath.hashCode();
    result = 31 * result + (isTypeCheckingEnabled ? 1 : 0);
    result = 31 * result + (isOtherServicesEnabled ? 1 : 0);
    result = 31 * result + (isAutoSaveEnabled ? 0 : 1);
    return result;
  }

  /**
   * Only the path is printed; the three switches are left out.
   */
  @Override
  public String toString() {
    return "FlowSettings{" + "myFlowPath='" + myFlowPath + '\'' + '}';
  }

  public boolean isTypeCheckingEnabled() {
    return isTypeCheckingEnabled;
  }

  public boolean isOtherServicesEnabled() {
    return isOtherServicesEnabled;
  }

  @NotNull
  public String getFlowExecutablePath() {
    return myFlowPath;
  }

  /**
   * A fresh wrapper is built on each call and the path is not checked for existence here; an empty
   * path gives null, which FlowJSSettingsManager treats as Flow not being set up.
   */
  @Nullable
  public FlowJSExecutable getFlowExecutable() {
    return StringUtil.isEmpty(myFlowPath) ? null : new FlowJSExecutable(new File(myFlowPath));
  }

  public boolean isAutoSaveEnabled() {
    return isAutoSaveEnabled;
  }

  public void setTypeCheckingEnabled(boolean typeCheckingEnabled) {
    isTypeCheckingEnabled = typeCheckingEnabled;
  }

  public void setFlowPath(@NotNull String flowPath) {
    myFlowPath = flowPath;
  }

  public void setOtherServicesEnabled(boolean otherServicesEnabled) {
    isOtherServicesEnabled = otherServicesEnabled;
  }

  public void setAutoSaveEnabled(boolean autoSaveEnabled) {
    isAutoSaveEnabled = autoSaveEnabled;
  }

  /**
   * Wraps the configured location, which may be a directory holding a Node package or an
   * executable file; createCommandLine picks the launch form from which of the two it is.
   */
  public static class FlowJSExecutable {
    @NotNull
    private final File myFile;

    public FlowJSExecutable(@NotNull File file) {
      this.myFile = file;
    }

    @NotNull
    public GeneralCommandLine createCommandLine(@NotNull Project project) {
      GeneralCommandLine result;
      // A directory is treated as a Node package, so the command becomes the Node interpreter
      // followed by the package's script.
      if (myFile.isDirectory()) {
        NodeJsInterpreter interpreter = NodeJsInterpreterManager.getInstance(project).getInterpreter();
        String nodePath;
        if (interpreter instanceof NodeJsLocalInterpreter) {
          nodePath = ((NodeJsLocalInterpreter) interpreter).getInterpreterSystemDependentPath();
        }
        else {
          // A WSL interpreter, or a missing or unknown one, falls back to the bare node command
          // name for the platform; only the non-WSL case logs an error.
          if (!(interpreter instanceof WslNodeInterpreter)) {
            Logger.getInstance(FlowJSExecutable.class).error("Can't find node interpreter");
          }
          nodePath = SystemInfo.isWindows ? "node.exe" : "node";
        }

        NodePackage flowBinPackage = new NodePackage(myFile.getPath());
        // Looks up the package's bin script named flow, with cli.js as the second argument; if
        // this returns null, the command still goes ahead with cli.js directly under the
        // directory, e.g. /p/flow-bin/cli.js.
        Path binFile = flowBinPackage.findBinFilePath("flow", "cli.js");
        if (binFile == null) {
          Logger.getInstance(FlowJSExecutable.class).warn("Can't find bin file");
          binFile = myFile.toPath().resolve("cli.js");
        }

        result = new GeneralCommandLine(nodePath, binFile.toString());
      }
      else {
        // A plain file is launched directly by its absolute path.
        result = new GeneralCommandLine(myFile.getAbsolutePath());
      }
      // Every command, in either form, runs from the project base path.
      result.setWorkDirectory(project.getBasePath());
      return result;
    }

    @NotNull
    public String getPackageOrExePath() {
      return myFile.getAbsolutePath();
    }

    /**
     * The future completes once, with the semver string, the stderr text or a termination message;
     * later complete calls are no-ops under CompletableFuture rules.
     */
    @NotNull
    public CompletableFuture<String> evaluateVersion(@NotNull Project project) {
      CompletableFuture<String> versionFuture = new CompletableFuture<>();
      String path = getPackageOrExePath();
      // A missing path fails at once without starting a process.
      if (!FileUtil.exists(path)) {
        versionFuture.completeExceptionally(new Throwable(JavaScriptBundle.message("js.flow.enable.flow.service.error")));
        return versionFuture;
      }

      GeneralCommandLine line = createCommandLine(project);
      line.addParameter("version");
      line.addParameter("--json");
      line.setWorkDirectory(project.getBasePath());
      try {
        OSProcessHandler handler = new OSProcessHandler(line);
        StringBuilder resultJson = new StringBuilder();
        // Output can arrive in several chunks, so stdout is accumulated and the whole buffer is
        // re-parsed after each chunk until it forms a JSON object.
        handler.addProcessListener(new ProcessListener() {
          @Override
          public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
            if (outputType == ProcessOutputTypes.STDOUT) {
              String text = event.getText();
              resultJson.append(text);
              JsonElement parsed = parseJsonSafe(resultJson.toString());
              if (parsed instanceof JsonObject) {
                // A well-formed object without a primitive semver field, e.g. {"x":1}, still
                // completes the future, with UNKNOWN.
                String version = "UNKNOWN";
                JsonElement semver = ((JsonObject) parsed).get("semver");
                if (semver instanceof JsonPrimitive) {
                  version = semver.getAsString();
                }
                versionFuture.complete(version);
              }
            }
            else if (outputType == ProcessOutputTypes.STDERR) {
              // Any stderr text fails the future unless stdout has already completed it.
              versionFuture.completeExceptionally(new Throwable(event.getText()));
            }
          }

          @Override
          public void processTerminated(@NotNull ProcessEvent event) {
            // Covers a process that exits without producing a parsable object or stderr text; the
            // message carries the collected stdout, or a placeholder when none arrived.
            if (!versionFuture.isDone()) {
              String message = JavaScriptBundle.message("js.flow.enable.flow.service.error.on.checking",
                                                        resultJson.isEmpty() ? "Empty process output" : resultJson.toString());
              versionFuture.completeExceptionally(new Throwable(message));
            }
          }
        });
        // The listener is attached before startNotify, so no output is missed.
        handler.startNotify();
      }
      catch (ExecutionException e) {
        // A launch failure is reported through the future rather than thrown.
        versionFuture
          .completeExceptionally(new Throwable(JavaScriptBundle.message("js.flow.enable.flow.service.error.on.checking", e.getMessage())));
      }
      return versionFuture;
    }
  }

  /**
   * Returns null for text that does not yet parse as JSON, which lets evaluateVersion keep waiting
   * for more stdout.
   */
  @Nullable
  private static JsonElement parseJsonSafe(@NotNull String string) {
    JsonElement element;
    try {
      element = new JsonParser().parse(string);
    }
    catch (JsonSyntaxException ignored) {
      element = null;
    }
    return element;
  }
}
