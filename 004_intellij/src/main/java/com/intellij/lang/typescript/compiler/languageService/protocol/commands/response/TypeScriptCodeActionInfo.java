package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;

import java.util.List;
import java.util.Map;

/**
 * A code action that the server offers: its description, the edits of each file and the commands to send back to it.
 */
public class TypeScriptCodeActionInfo {
  public String description;
  public FileCodeEdits[] changes;
  /**
   * Untyped maps: the commands' fields are not declared.
   */
  public List<Map<Object, Object>> commands;

  public static class FileCodeEdits {
    public LocalFilePath fileName;
    public CodeEdit[] textChanges;
  }

  /**
   * The text that replaces the span from start to end.
   */
  public static class CodeEdit {
    /**
     * Start and end use the server's 1-based lines and offsets.
     */
    public TypeScriptResponseCommon.Location start;
    public TypeScriptResponseCommon.Location end;
    public String newText;
  }
}
