/*
 * Turns Node.js console output into clickable file links. `parse` hands each line to the shared
 * stateless `FINDER`, which tries stack-frame patterns first and falls back to Babel `SyntaxError`
 * messages. `findFile` then resolves each matched path to a local file, falling back to a Node
 * core module. The optional target run is set only by the constructors that take it, and is used
 * only to map remote absolute paths to local ones.
 */
package com.intellij.javascript.nodejs;

import com.intellij.execution.filters.AbstractFileHyperlinkFilter;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.filters.FileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternBasedFileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternHyperlinkFormat;
import com.intellij.execution.filters.PatternHyperlinkPart;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeStackTraceFilter extends AbstractFileHyperlinkFilter implements DumbAware {
  public static final FileHyperlinkRawDataFinder FINDER = new NodeStacktraceFinder();

  private final NodeCoreLibraryManager myCoreLibraryManager;
  private NodeTargetRun myTargetRun;

  public NodeStackTraceFilter(@NotNull Project project) {
    // The cast picks the String overload, since a bare null would match several constructors.
    this(project, (String)null);
  }

  @Deprecated
  public NodeStackTraceFilter(@NotNull Project project, @Nullable File baseDir) {
    this(project, baseDir == null ? null : baseDir.toPath());
  }

  public NodeStackTraceFilter(@NotNull Project project, @Nullable Path baseDir) {
    // Paths are made absolute before the string-based constructor resolves them through `findDir`.
    this(project, baseDir != null ? baseDir.toAbsolutePath().toString() : null);
  }

  public NodeStackTraceFilter(@NotNull Project project, @Nullable Path baseDir, @Nullable NodeTargetRun targetRun) {
    this(project, baseDir != null ? baseDir.toAbsolutePath().toString() : null, targetRun);
  }

  public NodeStackTraceFilter(@NotNull Project project, @Nullable String baseDir) {
    this(project, findDir(baseDir));
  }

  public NodeStackTraceFilter(@NotNull Project project, @Nullable String baseDir, @Nullable NodeTargetRun targetRun) {
    // The target run is stored after delegation because the delegated constructor sets the final
    // fields and leaves this one null.
    this(project, findDir(baseDir));
    myTargetRun = targetRun;
  }

  public NodeStackTraceFilter(@NotNull Project project, @Nullable VirtualFile baseDir) {
    super(project, baseDir);
    myCoreLibraryManager = NodeCoreLibraryManager.getInstance(project);
  }

  @Override
  @NotNull
  public List<FileHyperlinkRawData> parse(@NotNull String line) {
    final List<FileHyperlinkRawData> ret = FINDER.find(line);
    return ret;
  }

  @Override
  @Nullable
  public VirtualFile findFile(@NotNull String filePath) {
    // Only absolute slash-rooted paths from a non-local interpreter are mapped to local paths; a
    // timeout or execution failure leaves the original path unchanged.
    if (myTargetRun != null
        && !(myTargetRun.getInterpreter() instanceof NodeJsLocalInterpreter)
        && filePath.startsWith("/")) {
      try {
        filePath = Objects.requireNonNull(myTargetRun.convertTargetPathToLocal(filePath).blockingGet(0));
      } catch (TimeoutException | ExecutionException ignored) {}
    }

    filePath = StringUtil.trimStart(filePath, "file://");
    filePath = NodeConsoleAdditionalFilter.convertWslPath(filePath);

    VirtualFile file = super.findFile(filePath);
    if (file == null) {
      // If no file is found, the path minus its extension is tried as a core module name, so
      // events.js is looked up as events.
      file = myCoreLibraryManager.findCoreModuleFileByName(FileUtilRt.getNameWithoutExtension(filePath));
    }
    return file;
  }

  /**
   * Holds no state, so one instance is shared by every filter through `FINDER`.
   */
  private static class NodeStacktraceFinder implements FileHyperlinkRawDataFinder {
    private static final String BABEL_SYNTAX_ERROR = "SyntaxError:";

    @NotNull
    private static final PatternBasedFileHyperlinkRawDataFinder PATTERN_FINDER = new PatternBasedFileHyperlinkRawDataFinder(
      new PatternHyperlinkFormat(Pattern.compile("^(?:\\s*>>)?\\s*at\\s+(.+?):(\\d+)(:\\d+)?\\s*$"), false, false,
                                 PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN),
      new PatternHyperlinkFormat(Pattern.compile("^(?:\\s*>>)?\\s*at\\s+.*\\((.+?):(\\d+)(:\\d+)?\\)\\s*$"), false, false,
                                 PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN));

    @Override
    @NotNull
    public List<FileHyperlinkRawData> find(@NotNull String line) {
      List<FileHyperlinkRawData> result = PATTERN_FINDER.find(line);
      // Stack-frame matches take priority, and Babel parsing runs only when no pattern matches.
      if (!result.isEmpty()) {
        return result;
      }
      FileHyperlinkRawData data = parseAsBabelError(line);
      // A null Babel result becomes an empty list.
      return ContainerUtil.createMaybeSingletonList(data);
    }

    @Nullable
    private static FileHyperlinkRawData parseAsBabelError(@NotNull String line) {
      // example: SyntaxError: /home/user/project/test.tsx: Unexpected token, expected ";" (2:15)
      int syntaxErrorInd = line.indexOf(BABEL_SYNTAX_ERROR);
      if (syntaxErrorInd == -1) {
        return null;
      }
      // The marker must start the line or follow whitespace, so text like `MySyntaxError:` is
      // rejected.
      if (syntaxErrorInd > 0 && !Character.isWhitespace(line.charAt(syntaxErrorInd - 1))) {
        return null;
      }
      int pathStartInd = syntaxErrorInd + BABEL_SYNTAX_ERROR.length();
      while (pathStartInd < line.length() && Character.isWhitespace(line.charAt(pathStartInd))) {
        pathStartInd++;
      }
      // The search starts one past the path start, so the path has at least one character; in the
      // example it stops at the colon after test.tsx.
      int pathEndInd = line.indexOf(": ", pathStartInd + 1);
      if (pathEndInd == -1) {
        return null;
      }
      // Whitespace just before the `": "` separator is trimmed off the path.
      while (pathEndInd > 0 && Character.isWhitespace(line.charAt(pathEndInd - 1))) {
        pathEndInd--;
      }
      // The position is taken from the last `)` on the line; in the example, `(2:15)` gives column
      // digits 15 and line digits 2, separated by a colon.
      int columnEndInd = line.lastIndexOf(')');
      if (columnEndInd == -1) {
        return null;
      }
      int columnStartInd = findNumberStartInd(line, columnEndInd);
      if (columnStartInd == -1) {
        return null;
      }
      int lineEndInd = columnStartInd - 1;
      if (line.charAt(lineEndInd) != ':') {
        return null;
      }
      int lineStartInd = findNumberStartInd(line, lineEndInd);
      if (lineStartInd == -1) {
        return null;
      }
      int lineNumber = parseNumber(line, lineStartInd, lineEndInd);
      int columnNumber = parseNumber(line, columnStartInd, columnEndInd);
      if (lineNumber <= 0 || columnNumber <= 0) {
        return null;
      }
      // The link spans from the path start through the closing parenthesis.
      return new FileHyperlinkRawData(line.substring(pathStartInd, pathEndInd), lineNumber - 1, columnNumber - 1,
                                      pathStartInd, columnEndInd + 1);
    }

    /**
     * Walks left from just before `digitEndInd` over a run of digits and returns the index of the
     * first one. It returns -1 if the character before `digitEndInd` is not a digit.
     */
    private static int findNumberStartInd(@NotNull String line, int digitEndInd) {
      int digitStartInd = digitEndInd - 1;
      if (digitStartInd < 0 || !Character.isDigit(line.charAt(digitStartInd))) {
        return -1;
      }
      while (digitStartInd > 0 && Character.isDigit(line.charAt(digitStartInd - 1))) {
        digitStartInd--;
      }
      return digitStartInd;
    }

    /**
     * Returns -1 for an empty or out-of-range span, and for text that `StringUtil.parseInt` cannot
     * parse, such as digits too long for an int.
     */
    private static int parseNumber(@NotNull String line, int startInd, int endInd) {
      if (startInd < 0 || startInd >= endInd || endInd > line.length()) {
        return -1;
      }
      return StringUtil.parseInt(line.substring(startInd, endInd), -1);
    }
  }
}
