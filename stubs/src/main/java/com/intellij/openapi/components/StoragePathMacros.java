// Stand-in for the host platform: names of the files that saved component state goes to.
package com.intellij.openapi.components;

public final class StoragePathMacros {
  /** The project's cache file, for state that may be rebuilt when lost. */
  public static final String CACHE_FILE = "$CACHE_FILE$";

  private StoragePathMacros() {
  }
}
