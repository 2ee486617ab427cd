package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;

/**
 * Shapes that several server responses share; the server's lines and offsets are 1-based.
 */
public final class TypeScriptResponseCommon {
  /**
   * Only holds the nested shapes and is never instantiated.
   */
  private TypeScriptResponseCommon() {}

  public static class Location {
    public int line;
    /**
     * Also 1-based, so the first character of a line has offset 1.
     */
    public int offset;
  }

  public static class TextSpan {
    public Location start;
    public Location end;
  }

  public static class FileSpan extends TextSpan {
    public LocalFilePath file;
  }
}
