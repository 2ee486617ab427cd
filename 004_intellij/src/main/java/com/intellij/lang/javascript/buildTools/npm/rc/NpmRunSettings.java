/*
 * Carries everything needed to run an npm command as one immutable value, made through the nested
 * Builder. The Builder's fields start at defaults: the run-script command, no scripts, an empty
 * path and arguments, refs from NodeJsInterpreterRef.createProjectRef and
 * NpmUtil.createProjectPackageManagerPackageRef, and the default environment. toBuilder copies
 * every field into a new builder, so a changed copy can be built without touching the original.
 */
package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * What an npm run configuration runs: a package-manager command in the folder of a package.json, with its scripts and
 * arguments, on a Node.js interpreter. Immutable; change it through {@link #toBuilder()}.
 */
public final class NpmRunSettings {
  /**
   * Made system-independent only through setPackageJsonPath; the builder's default is empty.
   */
  private final String myPackageJsonPath;
  private final NpmCommand myCommand;
  private final List<String> myScriptNames;
  private final String myArguments;
  private final NodeJsInterpreterRef myInterpreterRef;
  private final String myNodeOptions;
  private final NodePackageRef myPackageManagerPackageRef;
  private final EnvironmentVariablesData myEnvData;

  private NpmRunSettings(@NotNull Builder builder) {
    myPackageJsonPath = builder.myPackageJsonPath;
    myCommand = builder.myCommand;
    // The only field copied here: an immutable copy, so later changes to a list handed to
    // setScriptNames don't reach built settings, and null names are rejected.
    myScriptNames = List.copyOf(builder.myScriptNames);
    myArguments = builder.myArguments;
    myInterpreterRef = builder.myInterpreterRef;
    myNodeOptions = builder.myNodeOptions;
    myPackageManagerPackageRef = builder.myPackageManagerPackageRef;
    myEnvData = builder.myEnvData;
  }

  public @NotNull String getPackageJsonSystemIndependentPath() {
    return myPackageJsonPath;
  }

  public @NotNull NpmCommand getCommand() {
    return myCommand;
  }

  public @NotNull List<String> getScriptNames() {
    return myScriptNames;
  }

  public @NotNull String getArguments() {
    return myArguments;
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  public @NotNull String getNodeOptions() {
    return myNodeOptions;
  }

  public @NotNull NodePackageRef getPackageManagerPackageRef() {
    return myPackageManagerPackageRef;
  }

  public @NotNull EnvironmentVariablesData getEnvData() {
    return myEnvData;
  }

  public @NotNull Builder toBuilder() {
    return new Builder(this);
  }

  public static @NotNull Builder builder() {
    return new Builder(null);
  }

  public static final class Builder {
    private String myPackageJsonPath = "";
    /**
     * RUN_SCRIPT by default, so a builder given only a path and script names describes running
     * those scripts.
     */
    private NpmCommand myCommand = NpmCommand.RUN_SCRIPT;
    private List<String> myScriptNames = List.of();
    private String myArguments = "";
    private NodeJsInterpreterRef myInterpreterRef = NodeJsInterpreterRef.createProjectRef();
    private String myNodeOptions = "";
    private NodePackageRef myPackageManagerPackageRef = NpmUtil.createProjectPackageManagerPackageRef();
    private EnvironmentVariablesData myEnvData = EnvironmentVariablesData.DEFAULT;

    private Builder(NpmRunSettings settings) {
      if (settings != null) {
        myPackageJsonPath = settings.myPackageJsonPath;
        myCommand = settings.myCommand;
        // Shares the already immutable list; build copies it again.
        myScriptNames = settings.myScriptNames;
        myArguments = settings.myArguments;
        myInterpreterRef = settings.myInterpreterRef;
        myNodeOptions = settings.myNodeOptions;
        myPackageManagerPackageRef = settings.myPackageManagerPackageRef;
        myEnvData = settings.myEnvData;
      }
    }

    public @NotNull Builder setPackageJsonPath(@NotNull String packageJsonPath) {
      // Turns backslashes into forward slashes, e.g. C:\work\package.json becomes
      // C:/work/package.json, so comparing paths does not depend on the platform's separator.
      myPackageJsonPath = FileUtil.toSystemIndependentName(packageJsonPath);
      return this;
    }

    public @NotNull Builder setCommand(@NotNull NpmCommand command) {
      myCommand = command;
      return this;
    }

    public @NotNull Builder setScriptNames(@NotNull List<String> scriptNames) {
      // Kept as given until build makes the immutable copy.
      myScriptNames = scriptNames;
      return this;
    }

    public @NotNull Builder setArguments(@NotNull String arguments) {
      myArguments = arguments;
      return this;
    }

    public @NotNull Builder setInterpreterRef(@NotNull NodeJsInterpreterRef interpreterRef) {
      myInterpreterRef = interpreterRef;
      return this;
    }

    public @NotNull Builder setNodeOptions(@NotNull String nodeOptions) {
      myNodeOptions = nodeOptions;
      return this;
    }

    public @NotNull Builder setPackageManagerPackageRef(@NotNull NodePackageRef packageManagerPackageRef) {
      myPackageManagerPackageRef = packageManagerPackageRef;
      return this;
    }

    public @NotNull Builder setEnvData(@NotNull EnvironmentVariablesData envData) {
      myEnvData = envData;
      return this;
    }

    /**
     * Each call makes a new instance, so one builder can produce several settings.
     */
    public @NotNull NpmRunSettings build() {
      return new NpmRunSettings(this);
    }
  }
}
