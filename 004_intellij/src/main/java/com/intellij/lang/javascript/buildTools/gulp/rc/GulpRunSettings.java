/*
 * Every field is filled once from a Builder, and the task list is copied, so a built instance does
 * not change. The gulpfile path is made system-independent as it enters the Builder, so every
 * stored path uses forward slashes. getGulpfilePath converts it back on each call, and getGulpfile
 * resolves it to a file on each call.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * What a gulp run configuration runs: tasks of a gulpfile with their arguments, on a Node.js interpreter. Immutable;
 * change it through a {@link Builder}.
 */
public final class GulpRunSettings {
  private final NodeJsInterpreterRef myInterpreterRef;
  private final String myNodeOptions;
  private final String myGulpfilePath;
  private final List<String> myTasks;
  private final String myArguments;
  private final EnvironmentVariablesData myEnvData;

  private GulpRunSettings(@NotNull Builder builder) {
    myInterpreterRef = builder.myInterpreterRef;
    myNodeOptions = builder.myNodeOptions;
    myGulpfilePath = builder.myGulpfilePath;
    // List.copyOf throws NullPointerException for a null element, so such a task list fails at
    // build().
    myTasks = List.copyOf(builder.myTasks);
    myArguments = builder.myArguments;
    myEnvData = builder.myEnvData;
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  public @NotNull String getNodeOptions() {
    return myNodeOptions;
  }

  public @NotNull String getGulpfilePath() {
    // On Windows the stored "C:/p/gulpfile.js" comes back as "C:\p\gulpfile.js"; elsewhere it is
    // unchanged.
    return FileUtil.toSystemDependentName(myGulpfilePath);
  }

  public @NotNull String getGulpfileSystemIndependentPath() {
    return myGulpfilePath;
  }

  public @Nullable VirtualFile getGulpfile() {
    // An empty path gives null without a file system lookup; a path with no file behind it also
    // gives null.
    return myGulpfilePath.isEmpty() ? null : LocalFileSystem.getInstance().findFileByPath(myGulpfilePath);
  }

  public @NotNull List<String> getTasks() {
    return myTasks;
  }

  public @NotNull String getArguments() {
    return myArguments;
  }

  public @NotNull EnvironmentVariablesData getEnvData() {
    return myEnvData;
  }

  public static final class Builder {
    /**
     * Defaults: the project's interpreter reference, empty strings, no tasks and default
     * environment data.
     */
    private NodeJsInterpreterRef myInterpreterRef = NodeJsInterpreterRef.createProjectRef();
    private String myNodeOptions = "";
    private String myGulpfilePath = "";
    private List<String> myTasks = List.of();
    private String myArguments = "";
    private EnvironmentVariablesData myEnvData = EnvironmentVariablesData.DEFAULT;

    public Builder() {
    }

    public Builder(@NotNull GulpRunSettings settings) {
      myInterpreterRef = settings.myInterpreterRef;
      myNodeOptions = settings.myNodeOptions;
      myGulpfilePath = settings.myGulpfilePath;
      // Takes the stored path directly; it is already system-independent, so the conversion in
      // setGulpfilePath is not needed.
      myTasks = settings.myTasks;
      myArguments = settings.myArguments;
      myEnvData = settings.myEnvData;
    }

    public @NotNull Builder setInterpreterRef(@NotNull NodeJsInterpreterRef interpreterRef) {
      myInterpreterRef = interpreterRef;
      return this;
    }

    public @NotNull Builder setNodeOptions(@NotNull String nodeOptions) {
      myNodeOptions = nodeOptions;
      return this;
    }

    public @NotNull Builder setGulpfilePath(@NotNull String gulpfilePath) {
      // Converted here: "C:\p\gulpfile.js" is stored as "C:/p/gulpfile.js".
      myGulpfilePath = FileUtil.toSystemIndependentName(gulpfilePath);
      return this;
    }

    public @NotNull Builder setTasks(@NotNull List<String> tasks) {
      // Kept by reference until build() copies it.
      myTasks = tasks;
      return this;
    }

    public @NotNull Builder setArguments(@NotNull String arguments) {
      myArguments = arguments;
      return this;
    }

    public @NotNull Builder setEnvData(@NotNull EnvironmentVariablesData envData) {
      myEnvData = envData;
      return this;
    }

    public @NotNull GulpRunSettings build() {
      return new GulpRunSettings(this);
    }
  }
}
