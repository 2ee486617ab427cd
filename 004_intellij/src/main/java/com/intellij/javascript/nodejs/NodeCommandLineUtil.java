package com.intellij.javascript.nodejs;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Node command-line helpers: the debugger options and PATH.
 */
public final class NodeCommandLineUtil {
  /**
   * The inspector option binds to this loopback host.
   */
  private static final String DEBUG_HOST = "127.0.0.1";

  private NodeCommandLineUtil() { }

  private static boolean isDebugOption(@NotNull String option) {
    // Bare options and their "=value" forms count; the "-brk" ones match by prefix, with or
    // without a value.
    return option.equals("--inspect") || option.startsWith("--inspect=") || option.startsWith("--inspect-brk")
           || option.equals("--debug") || option.startsWith("--debug=") || option.startsWith("--debug-brk");
  }

  /** The port of the first --inspect, --inspect-brk, --debug or --debug-brk option in the options text ("[host:]port"), or -1. */
  public static int findDebugPort(@NotNull String nodeOptions) {
    // Parsed as a command line, so a quoted value stays one option.
    for (String option : com.intellij.util.execution.ParametersListUtil.parse(nodeOptions)) {
      int eq = option.indexOf('=');
      // A debug option without "=" carries no port, for example plain "--inspect", so the search
      // goes on to later options.
      if (isDebugOption(option) && eq > 0) {
        String value = option.substring(Math.max(eq, option.lastIndexOf(':')) + 1);
        try {
          return Integer.parseInt(value);
        }
        catch (NumberFormatException ignored) {
          // A port that is not a number ends the search with -1; later options are not tried.
          return -1;
        }
      }
    }
    return -1;
  }

  /** Whether the process was started in a terminal-like process, whose output a terminal console shows. */
  public static boolean shouldUseTerminalConsole(@NotNull com.intellij.execution.process.ProcessHandler processHandler) {
    return com.intellij.javascript.nodejs.execution.NodeTargetRun.getTargetRun(processHandler).getOptions().getUsePty();
  }

  /** The index of the first --inspect or --inspect-brk option, or -1. */
  public static int indexOfInspectOption(@NotNull List<String> nodeOptions) {
    for (int i = 0; i < nodeOptions.size(); i++) {
      // A prefix match, so "--inspect", "--inspect=..." and "--inspect-brk..." all count, but
      // "--debug" does not.
      if (nodeOptions.get(i).startsWith("--inspect")) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Drops the debugger options that the user gave and adds one that opens [debugPort]:
   * "--inspect-brk=127.0.0.1:port" (or "--inspect=") with the inspector protocol, "--debug-brk=port"
   * (or "--debug=") without it.
   */
  public static @NotNull List<String> transformNodeOptionsForDebugging(@NotNull List<String> nodeOptions,
                                                                       int debugPort,
                                                                       boolean waitForDebugger,
                                                                       @NotNull NodeJsInterpreter interpreter,
                                                                       boolean useInspector) {
    List<String> result = new ArrayList<>();
    for (String option : nodeOptions) {
      // Every debug option the user gave is dropped, so only the one added below reaches node.
      if (!isDebugOption(option)) {
        result.add(option);
      }
    }
    String debugOption = useInspector
                         ? (waitForDebugger ? "--inspect-brk=" : "--inspect=") + DEBUG_HOST + ":" + debugPort
                         : (waitForDebugger ? "--debug-brk=" : "--debug=") + debugPort;
    // The debugger option goes first among the node options.
    result.add(0, debugOption);
    return result;
  }

  /** Puts the node options, with the debugger's, before the script on the command line. */
  public static void addNodeOptionsForDebugging(@NotNull GeneralCommandLine commandLine,
                                                @NotNull List<String> nodeOptions,
                                                int debugPort,
                                                boolean waitForDebugger,
                                                @NotNull NodeJsInterpreter interpreter,
                                                boolean useInspector) {
    List<String> options = transformNodeOptionsForDebugging(nodeOptions, debugPort, waitForDebugger, interpreter, useInspector);
    for (int i = 0; i < options.size(); i++) {
      // Inserting at 0, 1, 2 and so on keeps the options in their order, ahead of any parameters
      // already on the command line, such as the script.
      commandLine.getParametersList().addAt(i, options.get(i));
    }
  }

  /** Puts the interpreter's directory first on PATH in [envs], e.g. the environment of a terminal. */
  public static void prependNodeDirToPATH(@NotNull java.util.Map<String, String> envs, @NotNull NodeJsInterpreter interpreter) {
    // Only a local interpreter has a file whose folder can go on PATH; with any other interpreter,
    // envs are left unchanged.
    if (interpreter instanceof NodeJsLocalInterpreter local) {
      String path = envs.getOrDefault("PATH", "");
      String nodeDir = local.getInterpreterFile().getParent();
      // A missing or empty PATH becomes just the node folder, with no trailing separator. For
      // example, "/opt/node/bin" and "/usr/bin" give "/opt/node/bin:/usr/bin" on Unix.
      envs.put("PATH", path.isEmpty() ? nodeDir : nodeDir + File.pathSeparator + path);
    }
  }

  /** Puts the interpreter's directory first on the command line's PATH, so that scripts find this node. */
  public static void prependNodeDirToPATH(@NotNull GeneralCommandLine commandLine, @NotNull NodeJsInterpreter interpreter) {
    if (interpreter instanceof NodeJsLocalInterpreter local) {
      // Reads the effective environment, so the PATH the process would get anyway stays behind the
      // node folder.
      String path = commandLine.getEffectiveEnvironment().getOrDefault("PATH", "");
      String nodeDir = local.getInterpreterFile().getParent();
      commandLine.withEnvironment("PATH", path.isEmpty() ? nodeDir : nodeDir + File.pathSeparator + path);
    }
  }

  /** A new, empty command line for a node process. */
  public static @NotNull GeneralCommandLine createCommandLine() {
    return new GeneralCommandLine();
  }

  /**
   * Makes [commandLine] run the local [interpreter] (its directory first on PATH): the debugger's options come first,
   * then [callback] adds the rest (told whether a debugger is attached), then the debugger finishes its changes.
   */
  public static void configureCommandLine(@NotNull GeneralCommandLine commandLine,
                                          @org.jetbrains.annotations.Nullable com.intellij.javascript.debugger.CommandLineDebugConfigurator debugConfigurator,
                                          @NotNull NodeJsInterpreter interpreter,
                                          @NotNull com.intellij.util.ThrowableConsumer<Boolean, com.intellij.execution.ExecutionException> callback)
    throws com.intellij.execution.ExecutionException {
    // Only a local interpreter can be run this way; any other fails before the command line is
    // touched.
    if (!(interpreter instanceof NodeJsLocalInterpreter local)) {
      throw new com.intellij.execution.ExecutionException("Not a local Node.js interpreter: " + interpreter);
    }
    commandLine.setExePath(local.getInterpreterSystemDependentPath());
    prependNodeDirToPATH(commandLine, interpreter);
    if (debugConfigurator != null) {
      // The debugger is called on both sides of the callback: beforeBaseConfiguring first, then
      // configure once the callback has added its part.
      debugConfigurator.beforeBaseConfiguring(commandLine);
    }
    // True exactly when a debug configurator was given.
    callback.consume(debugConfigurator != null);
    if (debugConfigurator != null) {
      debugConfigurator.configure(commandLine);
    }
  }

  /** Starts [commandLine]; a killable handler can also kill the process, not only ask it to stop. */
  public static @NotNull com.intellij.execution.process.OSProcessHandler createProcessHandler(@NotNull GeneralCommandLine commandLine,
                                                                                              boolean killable)
    throws com.intellij.execution.ExecutionException {
    return killable ? new com.intellij.execution.process.KillableProcessHandler(commandLine)
                    : new com.intellij.execution.process.OSProcessHandler(commandLine);
  }

  /** A console for the process's output; the host has no terminal console, so it is a text console either way. */
  public static @NotNull com.intellij.execution.ui.ConsoleView createConsole(@NotNull com.intellij.execution.process.ProcessHandler processHandler,
                                                                             @NotNull com.intellij.openapi.project.Project project,
                                                                             boolean preferTerminalConsole) {
    return com.intellij.execution.filters.TextConsoleBuilderFactory.getInstance().createBuilder(project).getConsole();
  }
}
