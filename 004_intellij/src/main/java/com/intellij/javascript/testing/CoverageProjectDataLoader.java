/*
 * Loads an LCOV coverage report into a ProjectData with one ClassData per reported source file,
 * keyed by its platform-dependent path and holding per-line hit counts. readProjectData maps each
 * report path to a local path through the Node target run, when one is given, and upper-cases
 * Windows drive letters for WSL interpreters. When the base directory resolves to a different real
 * path, files under that real path are registered a second time under the base directory, sharing
 * the same line array. guessBaseDir picks a base directory on its own: the project directory when
 * every report path is absolute, otherwise the first content root that holds all relative paths.
 */
package com.intellij.javascript.testing;

import com.intellij.coverage.CoverageLoadErrorReporter;
import com.intellij.coverage.CoverageLoadingResult;
import com.intellij.coverage.SuccessCoverageLoadingResult;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter;
import com.intellij.javascript.testFramework.coverage.CoverageSerializationUtils;
import com.intellij.javascript.testFramework.coverage.LcovCoverageReport;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.OSAgnosticPathUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.ProjectData;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoverageProjectDataLoader {
  private static final Logger LOG = Logger.getInstance(CoverageProjectDataLoader.class);

  public static @NotNull CoverageLoadingResult readProjectData(@NotNull Path lcovFile,
                                                               @NotNull Path localBaseDir,
                                                               @Nullable NodeTargetRun run,
                                                               @NotNull CoverageLoadErrorReporter reporter)
    throws IOException {
    ProjectData projectData = new ProjectData();

    // The lambda maps each path in the report. If conversion fails, localPath keeps the target
    // path and only a warning is reported, so one bad path does not abort loading.
    LcovCoverageReport lcovCoverageReport = CoverageSerializationUtils.readLCOV(lcovFile, localBaseDir, file -> {
      String localPath = file;
      if (run != null) {
        try {
          localPath = run.convertTargetPathToLocal(file).blockingGet(0);
        }
        catch (IllegalArgumentException | TimeoutException | ExecutionException e) {
          LOG.info(e);
          reporter.reportWarning("Couldn't convert " + file + " to local path: " + e.getMessage(), e);
        }
      }
      NodeJsInterpreter resultInterpreter = run != null ? run.getInterpreter() : null;
      if (resultInterpreter instanceof WslNodeInterpreter) {
        // paths from a WSL interpreter get an upper-case drive letter
        localPath = driveLetterToUpperCase(localPath);
      }
      return localPath;
    });

    // dereference baseDir; paths starting with the canonical baseDir are also registered under localBaseDir
    @Nullable String canonicalBaseDir = dereferenceBasePath(localBaseDir, reporter);

    for (Map.Entry<String, List<LcovCoverageReport.LineHits>> entry : lcovCoverageReport.getInfo().entrySet()) {
      String filePath = entry.getKey();
      // Keys use the platform separator so the same file maps to one ClassData whatever separator the
      // report used.
      ClassData classData = projectData.getOrCreateClassData(getQualifiedName(filePath));

      int max = 0;
      List<LcovCoverageReport.LineHits> list = entry.getValue();
      if (!list.isEmpty()) {
        LcovCoverageReport.LineHits lastLineHits = list.get(list.size() - 1);
        max = lastLineHits.getLineNumber();
      }

      // Indexed directly by line number, so slot 0 and lines without hits stay null. An empty list
      // gives a one-slot array holding null.
      LineData[] lines = new LineData[max + 1];
      for (LcovCoverageReport.LineHits lineHits : list) {
        LineData lineData = new LineData(lineHits.getLineNumber(), null);
        lineData.setHits(lineHits.getHits());
        lines[lineHits.getLineNumber()] = lineData;
      }
      classData.setLines(lines);

      // The prefix ends in '/', so only whole directory names match. Example: canonical
      // "/real/proj/", localBaseDir "/link/proj" and file "/real/proj/src/a.js" resolve "src/a.js"
      // to "/link/proj/src/a.js".
      if (canonicalBaseDir != null && filePath.startsWith(canonicalBaseDir)) {
        Path fileInsideBasePath = localBaseDir.resolve(filePath.substring(canonicalBaseDir.length()));
        ClassData classData2 = projectData.getOrCreateClassData(fileInsideBasePath.toString());
        classData2.setLines(lines);
      }
    }

    return new SuccessCoverageLoadingResult(projectData);
  }

  /**
   * Returns null when the real path equals the given path, because there is then nothing to alias,
   * and also when resolution fails. Otherwise it returns the real path with forward slashes for
   * readProjectData's prefix test.
   */
  private static @Nullable String dereferenceBasePath(@NotNull Path file, @NotNull CoverageLoadErrorReporter reporter) {
    String path = FileUtil.toSystemIndependentName(file.toString());
    try {
      Path canonicalFile = file.toRealPath();
      String canonicalPath = FileUtil.toSystemIndependentName(canonicalFile.toString());
      if (canonicalPath.equals(path)) {
        return null;
      }
      // Guarantees exactly one trailing slash, so "/real/proj" becomes "/real/proj/" and the
      // substring in readProjectData leaves a relative remainder.
      return StringUtil.trimEnd(canonicalPath, '/') + '/';
    }
    catch (IOException e) {
      LOG.warn("Failed to dereference " + path, e);
      reporter.reportWarning("Failed to dereference " + path + ": " + e.getMessage(), e);
      return null;
    }
  }

  private static @NotNull String getQualifiedName(@NotNull String filePath) {
    return FileUtil.toSystemDependentName(filePath);
  }

  private static @NotNull String driveLetterToUpperCase(@NotNull String path) {
    // Only absolute DOS paths on Windows change, for example "c:\src\a.js" becomes "C:\src\a.js".
    // All other paths come back as given.
    if (SystemInfo.isWindows && OSAgnosticPathUtil.isAbsoluteDosPath(path)) {
      String result = Character.toUpperCase(path.charAt(0)) + path.substring(1);
      return result;
    }
    else {
      return path;
    }
  }

  public static @Nullable Path guessBaseDir(@NotNull Path lcovFile, @Nullable Project project,
                                            @NotNull CoverageLoadErrorReporter reporter) {
    if (project == null) {
      String message = "Cannot guess baseDir for null project";
      LOG.warn(message);
      reporter.reportWarning(message, null);
      return null;
    }
    LcovCoverageReport lcovCoverageReport;
    try {
      // Read with no base directory and an identity mapping, so the keys stay exactly as written
      // in the report and relative ones can be told apart.
      lcovCoverageReport = CoverageSerializationUtils.readLCOV(lcovFile, null, Function.identity());
    }
    catch (IOException e) {
      LOG.warn("Cannot guess baseDir", e);
      reporter.reportWarning("Cannot guess baseDir: " + e.getMessage(), e);
      return null;
    }
    List<String> relativePaths = lcovCoverageReport.getInfo().keySet().stream()
      .filter(path -> !FileUtil.isAbsolute(path))
      .toList();
    // With only absolute paths, the base directory cannot be inferred from the report, so the
    // guessed project directory is used. It may be null.
    if (relativePaths.isEmpty()) {
      // Project model and VFS access need a read action.
      VirtualFile projectRoot = ReadAction.compute(() -> ProjectUtil.guessProjectDir(project));
      if (projectRoot == null) {
        String message =
          "Cannot guess baseDir because couldn't find project root, while relative paths from report were not found";
        LOG.warn(message);
        reporter.reportWarning(message, null);
      }
      return projectRoot != null ? projectRoot.toNioPath() : null;
    }
    List<VirtualFile> contentRoots = ReadAction.compute(() -> List.of(ProjectRootManager.getInstance(project).getContentRoots()));
    // Takes the first content root under which every relative path resolves to an existing file.
    // It is null when no root holds them all.
    VirtualFile contentRoot = ContainerUtil.find(
      contentRoots,
      root -> ContainerUtil.and(relativePaths, relativePath -> root.findFileByRelativePath(relativePath) != null));

    if (contentRoot == null) {
      String message = "Cannot guess baseDir because couldn't find content root for paths: " + relativePaths;
      LOG.warn(message);
      reporter.reportWarning(message, null);
    }
    return contentRoot != null ? contentRoot.toNioPath() : null;
  }
}
