// Stand-in for the host platform: the macro for the folder of the file.
package com.intellij.ide.macro;

public class FileDirMacro extends Macro {
  @Override
  public String getName() {
    return "FileDir";
  }
}
