/*
 * Every field is filled once from a Builder, and the task list is copied, so later changes to the
 * list given to setTasks don't reach a built instance. To change one value, builder(settings) or
 * the Builder copy constructor starts from an existing instance, and build() makes a new one. The
 * Gruntfile path is kept as given; getGruntfileSystemIndependentPath converts it on each call.
 */
package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * What a Grunt run configuration runs: tasks of a Gruntfile with their arguments, on a Node.js interpreter. Immutable;
 * change it through a {@link Builder}.
 */
public final class GruntRunSettings {
  private final String myGruntfilePath;
  private final NodeJsInterpreterRef myInterpreterRef;
  private final String myNodeOptions;
  private final EnvironmentVariablesData myEnvData;
  private final List<String> myTasks;
  private final String myArguments;

  private GruntRunSettings(@NotNull Builder builder) {
    myGruntfilePath = builder.myGruntfilePath;
    myInterpreterRef = builder.myInterpreterRef;
    myNodeOptions = builder.myNodeOptions;
    myEnvData = builder.myEnvData;
    // List.copyOf also throws NullPointerException for a null element, so a task list holding null
    // fails at build().
    myTasks = List.copyOf(builder.myTasks);
    myArguments = builder.myArguments;
  }

  public @NotNull String getGruntfilePath() {
    return myGruntfilePath;
  }

  /**
   * Converted on each call: "C:\p\Gruntfile.js" becomes "C:/p/Gruntfile.js"; the editor looks
   * files up with this form.
   */
  public @NotNull String getGruntfileSystemIndependentPath() {
    return FileUtil.toSystemIndependentName(myGruntfilePath);
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  public @NotNull String getNodeOptions() {
    return myNodeOptions;
  }

  public @NotNull EnvironmentVariablesData getEnvData() {
    return myEnvData;
  }

  public @NotNull List<String> getTasks() {
    return myTasks;
  }

  public @NotNull String getArguments() {
    return myArguments;
  }

  public static @NotNull Builder builder(@NotNull GruntRunSettings settings) {
    return new Builder(settings);
  }

  public static final class Builder {
    /**
     * Defaults for a fresh Builder: empty strings, the project's interpreter reference, default
     * environment data and no tasks.
     */
    private String myGruntfilePath = "";
    private NodeJsInterpreterRef myInterpreterRef = NodeJsInterpreterRef.createProjectRef();
    private String myNodeOptions = "";
    private EnvironmentVariablesData myEnvData = EnvironmentVariablesData.DEFAULT;
    private List<String> myTasks = List.of();
    private String myArguments = "";

    public Builder() {
    }

    public Builder(@NotNull GruntRunSettings settings) {
      myGruntfilePath = settings.myGruntfilePath;
      myInterpreterRef = settings.myInterpreterRef;
      myNodeOptions = settings.myNodeOptions;
      myEnvData = settings.myEnvData;
      // The list is taken without copying; it is the immutable copy the settings' constructor
      // made.
      myTasks = settings.myTasks;
      myArguments = settings.myArguments;
    }

    public @NotNull Builder setGruntfilePath(@NotNull String gruntfilePath) {
      myGruntfilePath = gruntfilePath;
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

    public @NotNull Builder setEnvData(@NotNull EnvironmentVariablesData envData) {
      myEnvData = envData;
      return this;
    }

    public @NotNull Builder setTasks(@NotNull List<String> tasks) {
      // Kept by reference until build(), so changes to the list before then show up in the result.
      myTasks = tasks;
      return this;
    }

    public @NotNull Builder setArguments(@NotNull String arguments) {
      myArguments = arguments;
      return this;
    }

    public @NotNull GruntRunSettings build() {
      return new GruntRunSettings(this);
    }
  }
}
