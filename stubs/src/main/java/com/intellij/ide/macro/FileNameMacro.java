// Stand-in for the host platform: the macro for the name of the file.
package com.intellij.ide.macro;

public class FileNameMacro extends Macro {
  @Override
  public String getName() {
    return "FileName";
  }
}
