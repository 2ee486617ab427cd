// Stand-in for the host platform: the macro for the folder of the file, relative to its content root.
package com.intellij.ide.macro;

public class FileDirRelativeToProjectRootMacro extends Macro {
  @Override
  public String getName() {
    return "FileDirRelativeToProjectRoot";
  }
}
