// Stand-in for the JavaScript language core: TypeScript's own code style options, as wrap modes.
package com.intellij.lang.typescript.formatter;

import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public class TypeScriptCodeStyleSettings {
  public int OBJECT_LITERAL_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
  public int OBJECT_TYPES_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
  public boolean PREFER_EXPLICIT_TYPES_VARS_FIELDS = false;
  public boolean PREFER_EXPLICIT_TYPES_FUNCTION_RETURNS = false;
  public boolean PREFER_EXPLICIT_TYPES_FUNCTION_EXPRESSION_RETURNS = false;
}
