// Stand-in for the host platform: whether this start imported no settings of an earlier installation (a new user); none are imported here.
package com.intellij.openapi.application;

public final class InitialConfigImportState {
  private InitialConfigImportState() {
  }

  public static boolean isNewUser() {
    return true;
  }
}
