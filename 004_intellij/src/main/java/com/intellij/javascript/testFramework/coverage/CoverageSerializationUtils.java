/*
 * Parses an lcov text file line by line into an LcovCoverageReport. An SF: line sets the current
 * source file, DA: lines add hit counts to that file, and end_of_record clears it; all other lines
 * are ignored.
 */
package com.intellij.javascript.testFramework.coverage;

import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

public final class CoverageSerializationUtils {
  private CoverageSerializationUtils() {
  }

  /**
   * Reads the {@code SF:} and {@code DA:} records of an lcov file. Each source path goes through
   * {@code pathMapper}; a relative path is then resolved against {@code baseDir} when one is given.
   */
  public static @NotNull LcovCoverageReport readLCOV(@NotNull Path lcovFile,
                                                     @Nullable Path baseDir,
                                                     @NotNull Function<String, String> pathMapper) throws IOException {
    LcovCoverageReport report = new LcovCoverageReport();
    // Null before the first SF: line and after each end_of_record, so DA: lines found there are
    // dropped.
    String currentFile = null;
    for (String rawLine : Files.readAllLines(lcovFile)) {
      // Trimming lets indented records still match the prefixes below.
      String line = rawLine.trim();
      if (line.startsWith("SF:")) {
        String path = pathMapper.apply(line.substring(3));
        if (baseDir != null && !FileUtil.isAbsolute(path)) {
          // Example: with baseDir /proj, a mapped path src/../a.js becomes /proj/a.js.
          path = baseDir.resolve(path).normalize().toString();
        }
        // This forward-slash form is the key under which the report stores the file's hits.
        currentFile = FileUtil.toSystemIndependentName(path);
        report.addFile(currentFile);
      }
      else if (line.startsWith("DA:") && currentFile != null) {
        String[] parts = line.substring(3).split(",");
        // Fewer than two fields, or a field that isn't an integer, fails the whole read with an
        // IOException naming the file and the raw line.
        if (parts.length < 2) {
          throw new IOException("Malformed line in " + lcovFile + ": " + rawLine);
        }
        try {
          report.addLineHits(currentFile, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        }
        catch (NumberFormatException e) {
          throw new IOException("Malformed line in " + lcovFile + ": " + rawLine, e);
        }
      }
      else if (line.equals("end_of_record")) {
        currentFile = null;
      }
    }
    return report;
  }
}
