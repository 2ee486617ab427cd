package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.javascript.nodejs.util.NodePackage;
import org.jetbrains.annotations.NotNull;

/**
 * The settings of a Grunt run that are kept per machine, not shared: the grunt-cli package it runs.
 */
public final class GruntNonSharedSettings {
  /**
   * Kept outside GruntRunSettings. The editor saves it for the project through
   * GruntUtil.setGruntPackage.
   */
  private final NodePackage myGruntCliPackage;

  public GruntNonSharedSettings(@NotNull NodePackage gruntCliPackage) {
    myGruntCliPackage = gruntCliPackage;
  }

  public @NotNull NodePackage getGruntCliPackage() {
    return myGruntCliPackage;
  }
}
