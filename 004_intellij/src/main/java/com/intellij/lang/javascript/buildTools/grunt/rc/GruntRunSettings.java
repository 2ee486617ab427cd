package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import org.jetbrains.annotations.NotNull;

/**
 * What a Grunt run configuration runs: the tasks of a Gruntfile, on a Node.js interpreter. Immutable.
 */
public final class GruntRunSettings {
  private final String myGruntfilePath;
  private final NodeJsInterpreterRef myInterpreterRef;

  public GruntRunSettings(@NotNull String gruntfilePath, @NotNull NodeJsInterpreterRef interpreterRef) {
    myGruntfilePath = gruntfilePath;
    myInterpreterRef = interpreterRef;
  }

  public @NotNull String getGruntfilePath() {
    return myGruntfilePath;
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }
}
