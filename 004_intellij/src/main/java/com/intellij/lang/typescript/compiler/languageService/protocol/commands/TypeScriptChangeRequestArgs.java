package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/**
 * Arguments of "change": the text between two places of a file (lines and offsets from 1) is replaced by
 * [insertString].
 */
public class TypeScriptChangeRequestArgs extends TypeScriptFileObject {
  public int line;
  public int offset;
  public int endLine;
  public int endOffset;
  public String insertString;

  /**
   * Replaces the whole text that the server was last given for [file] (its length, line count and the offset where
   * its last line starts) by [newText].
   */
  public static @NotNull TypeScriptChangeRequestArgs build(@NotNull VirtualFile file,
                                                           @NotNull CharSequence newText,
                                                           long oldContentLength,
                                                           int oldLineCount,
                                                           int oldLastLineStartOffset) {
    TypeScriptChangeRequestArgs args = new TypeScriptChangeRequestArgs();
    args.file = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file));
    // The range starts at the first character; the server counts lines and offsets from 1.
    args.line = 1;
    args.offset = 1;
    // The old line count is the 1-based number of the last line.
    args.endLine = oldLineCount;
    // The end is one past the old last character: length 120 with the last line starting at 100
    // gives endOffset 21.
    args.endOffset = (int)(oldContentLength - oldLastLineStartOffset) + 1;
    args.insertString = newText.toString();
    return args;
  }
}
