/*
 * Builds the "open" command for a file. The serialized arguments carry a normalized path, the text
 * if given, and the tsconfig path. The editor file, timestamp, content length, line count and
 * last-line start offset stay on the Java side and are read through getters. None of these extra
 * values take part in equality, which the base class bases only on the command name and arguments.
 * The command expects no response and labels itself with a project-relative path.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptOpenEditorCommand extends TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs> {

  public static final String COMMAND_OPEN = "open";

  @NotNull private final VirtualFile myFile;
  /**
   * These values are stored as passed. Nothing here checks that they agree with the text or with
   * each other.
   */
  private final long myTimestamp;
  private final long myContentLength;
  private final int myLastLineStartOffset;
  private final int myLineCount;

  public long getTimestamp() {
    return myTimestamp;
  }

  public long getContentLength() {
    return myContentLength;
  }

  public int getLineCount() {
    return myLineCount;
  }

  public int getLastLineStartOffset() {
    return myLastLineStartOffset;
  }

  public TypeScriptOpenEditorCommand(@NotNull VirtualFile file,
                                     long timestamp,
                                     long contentLength,
                                     int lineCount,
                                     int lastLineStartOffset,
                                     @Nullable CharSequence text,
                                     @Nullable String tsConfigPath) {
    super(COMMAND_OPEN,
          new TypeScriptOpenRequestArgs(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file), text == null ? null : text.toString(),
                                        tsConfigPath));
    myFile = file;
    myTimestamp = timestamp;
    myContentLength = contentLength;
    myLineCount = lineCount;
    myLastLineStartOffset = lastLineStartOffset;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  @Override
  public @Nullable String getPresentableText(@NotNull Project project) {
    // The label reads the path from the argument object rather than from myFile. A null relative
    // path becomes an empty string.
    String file = TypeScriptLanguageServiceUtil.getRelativePath(project, LocalFilePath.getPath(arguments.file));
    return JavaScriptBundle.message("typescript.language.service.compile.project.open.file", StringUtil.notNullize(file));
  }

  @Override
  public boolean isResponseExpected() {
    return false;
  }
}
