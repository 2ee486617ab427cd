// Stand-in for the host platform: the macro for the file name without its extension.
package com.intellij.ide.macro;

public class FileNameWithoutExtension extends Macro {
  @Override
  public String getName() {
    return "FileNameWithoutExtension";
  }
}
