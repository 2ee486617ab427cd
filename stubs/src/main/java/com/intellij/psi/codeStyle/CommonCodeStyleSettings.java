// Stand-in for the host platform: code style settings common to languages; here their indent options.
package com.intellij.psi.codeStyle;

/**
 * Holds only a few spacing flags, wrap constants and indent options with defaults, far fewer
 * settings than the platform's class keeps.
 */
public class CommonCodeStyleSettings {
  public static final int DO_NOT_WRAP = 0;
  public static final int WRAP_AS_NEEDED = 1;
  public static final int WRAP_ALWAYS = 2;

  public boolean SPACE_BEFORE_IF_PARENTHESES = true;
  public boolean SPACE_AFTER_COMMA = true;
  public boolean SPACE_BEFORE_METHOD_LBRACE = true;
  public boolean SPACE_BEFORE_FOR_PARENTHESES = true;
  public boolean SPACE_BEFORE_WHILE_PARENTHESES = true;
  public boolean SPACE_BEFORE_SWITCH_PARENTHESES = true;
  public boolean SPACE_BEFORE_CATCH_PARENTHESES = true;
  public boolean SPACE_BEFORE_METHOD_CALL_PARENTHESES = false;
  public boolean SPACE_WITHIN_IF_PARENTHESES = false;
  public boolean SPACE_WITHIN_FOR_PARENTHESES = false;
  public boolean SPACE_WITHIN_WHILE_PARENTHESES = false;
  public boolean SPACE_WITHIN_SWITCH_PARENTHESES = false;
  public boolean SPACE_WITHIN_CATCH_PARENTHESES = false;
  public boolean SPACE_WITHIN_METHOD_CALL_PARENTHESES = false;
  public boolean SPACE_WITHIN_METHOD_PARENTHESES = false;

  public static class IndentOptions {
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
    public int TAB_SIZE = 4;
    public boolean USE_TAB_CHARACTER = false;
  }
}
