// Stand-in for the host platform: expands path macros in run settings. No macros are defined here, so text stays as it is.
package com.intellij.execution.util;

public class ProgramParametersConfigurator {
  public static String expandMacros(String path) {
    return path;
  }
}
