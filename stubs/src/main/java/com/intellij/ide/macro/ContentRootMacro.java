// Stand-in for the host platform: the macro for the content root of the file.
package com.intellij.ide.macro;

public class ContentRootMacro extends Macro {
  @Override
  public String getName() {
    return "ContentRoot";
  }
}
