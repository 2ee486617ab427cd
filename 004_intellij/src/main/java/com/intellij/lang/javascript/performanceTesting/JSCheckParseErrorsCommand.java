/*
 * Counts parse errors in JavaScript files by reparsing each file's text with its detected dialect.
 * It reports a "js-parse-errors" line only for files that have at least one error. visitFile
 * builds the message, or null when nothing should be printed, and processResult prints only
 * non-null messages.
 */
package com.intellij.lang.javascript.performanceTesting;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.index.JavaScriptIndex;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.playback.PlaybackContext;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference performance test command.
 *
 * Finds JavaScript files, calculates amount of parse errors in each file.
 *
 * Supported output format(s):
 * - js-parse-errors: <relative_file_path> -> <N_errors>
 */
public final class JSCheckParseErrorsCommand extends VirtualFilesVisitorCommand<@Nullable String> {
  @NonNls
  public static final String PREFIX = "%jsCheckParseErrors";

  public JSCheckParseErrorsCommand(@NotNull String text, int line) {
    super(text, line);
  }

  @Override
  protected boolean isAcceptable(@NotNull VirtualFile file) {
    // A file must be accepted by the JavaScript index and also have one of the plain JavaScript
    // file types, so other accepted types are left out.
    return JavaScriptIndex.isAcceptableFile(file) && DialectDetector.JAVASCRIPT_FILE_TYPES.contains(file.getFileType());
  }

  @Nullable
  @Override
  protected String visitFile(@NotNull VirtualFile file, @NotNull VirtualFile root, @NotNull Project project) {
    return getParseErrorCountMessage(file, root, project);
  }

  @Override
  protected void processResult(@NotNull VirtualFile file, @NotNull VirtualFile root, @Nullable String result,
                               @NotNull PlaybackContext context) {
    // Null covers both a file with no relative path under root and a file with zero errors, so
    // clean files print nothing.
    if (result != null) {
      context.message(result, -1);
    }
  }

  @Nullable
  private static String getParseErrorCountMessage(@NotNull VirtualFile file,
                                                  @NotNull VirtualFile root,
                                                  @NotNull Project project) {
    String path = VfsUtilCore.getRelativePath(file, root, '/');
    // A file that cannot be expressed relative to root is skipped rather than reported with an
    // absolute path.
    if (path == null) return null;

    String code;
    try {
      code = VfsUtilCore.loadText(file);
    }
    catch (IOException e) {
      // A read failure is rethrown unchecked, which stops the command instead of silently skipping
      // the file.
      throw new RuntimeException(e);
    }

    JSLanguageDialect dialect = DialectDetector.getLanguageDialect(file, project);
    // When detection yields no dialect, the default language level's dialect is used, so parsing
    // always has a dialect.
    if (dialect == null) dialect = JSLanguageLevel.DEFAULT.getDialect();

    final PsiFileFactory fileFactory = PsiFileFactory.getInstance(project);
    // The PSI is built from the loaded text, not taken from the project. The dialect argument, not
    // the fixed file name, decides which parser runs.
    final PsiFile psiFile = fileFactory.createFileFromText("js.js", dialect, code, false /*eventSystemEnabled*/, false /*markAsCopy*/);

    int errors = PsiTreeUtil.collectElementsOfType(psiFile, PsiErrorElement.class).size();
    if (errors > 0) {
      return String.format("js-parse-errors: %s -> %d", path, errors);
    }
    return null;
  }
}
