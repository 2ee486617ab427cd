package com.intellij.lang.javascript.flow;

import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Flow server answers for the files of one .flowconfig.
 */
public abstract class FlowJSServerService {
  /**
   * Upper bound on the wait for the version answer when checking availability.
   */
  private static final long VERSION_TIMEOUT_SECONDS = 10;

  /** The element that the server names as the definition of the element at {@code element}'s offset. */
  public abstract @Nullable PsiElement getDefinitionOfElement(@NotNull Document document, @NotNull PsiElement element);

  /** The Flow executables found for the project: the flow-bin package in its node_modules, then flow on PATH. */
  public static @NotNull List<FlowJSSettings.FlowJSExecutable> calcPossibleFlowExecutableFiles(@NotNull Project project) {
    // Order matters: the project's flow-bin comes before the one on PATH, and both may be listed.
    List<FlowJSSettings.FlowJSExecutable> result = new ArrayList<>();
    String basePath = project.getBasePath();
    if (basePath != null) {
      // Only the folder's existence is checked here, not whether it holds a runnable binary.
      File flowBin = new File(basePath, "node_modules/flow-bin");
      if (flowBin.isDirectory()) {
        result.add(new FlowJSSettings.FlowJSExecutable(flowBin));
      }
    }
    File inPath = PathEnvironmentVariableUtil.findInPath("flow");
    if (inPath != null) {
      result.add(new FlowJSSettings.FlowJSExecutable(inPath));
    }
    return result;
  }

  /** Null when the executable answers its version; otherwise why it can't serve. */
  public static @Nullable String isFlowServerAvailable(@Nullable FlowJSSettings.FlowJSExecutable executable, @NotNull Project project) {
    if (executable == null) {
      return JavaScriptBundle.message("js.flow.enable.flow.service.error");
    }
    try {
      // Blocks the calling thread for up to ten seconds. A timeout does not cancel the evaluation.
      executable.evaluateVersion(project).get(VERSION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
      return null;
    }
    catch (ExecutionException e) {
      // Reports the cause's own message rather than the text of the wrapping exception.
      return e.getCause().getMessage();
    }
    catch (TimeoutException | InterruptedException e) {
      // Timeouts and interruptions are reported with the exception's text.
      return JavaScriptBundle.message("js.flow.enable.flow.service.error.on.checking", e.toString());
    }
  }
}
