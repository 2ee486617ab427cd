package com.intellij.lang.javascript.linter;

import com.intellij.javascript.nodejs.util.NodePackageRef;

/**
 * The linter package reference that means "find the linter package automatically"; states compare it by identity.
 */
public final class AutodetectLinterPackage {
  /**
   * One shared instance; code that checks for autodetect should reuse this field.
   */
  public static final NodePackageRef INSTANCE = NodePackageRef.create("autodetect");

  private AutodetectLinterPackage() {
  }
}
