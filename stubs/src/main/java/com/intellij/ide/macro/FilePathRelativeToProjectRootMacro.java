// Stand-in for the host platform: the macro for the path of the file, relative to its content root.
package com.intellij.ide.macro;

public class FilePathRelativeToProjectRootMacro extends Macro {
  @Override
  public String getName() {
    return "FilePathRelativeToProjectRoot";
  }
}
