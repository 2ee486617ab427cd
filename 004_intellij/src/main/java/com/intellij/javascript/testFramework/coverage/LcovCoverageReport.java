/*
 * Gathers the per-file line hits that the lcov reader feeds in and returns them as one list per
 * file. Files keep the order in which they were first added, and each file's lines are sorted by
 * line number.
 */
package com.intellij.javascript.testFramework.coverage;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The line hits of an lcov report, by source file path. */
public final class LcovCoverageReport {
  /**
   * Insertion-ordered by file; each TreeMap keeps its line numbers sorted.
   */
  private final Map<String, TreeMap<Integer, Integer>> myHitsByFile = new LinkedHashMap<>();

  void addLineHits(@NotNull String filePath, int lineNumber, int hits) {
    myHitsByFile.computeIfAbsent(filePath, path -> new TreeMap<>()).merge(lineNumber, hits, Integer::sum);
  }

  void addFile(@NotNull String filePath) {
    // A file with no DA lines still shows up in getInfo, with an empty list.
    myHitsByFile.computeIfAbsent(filePath, path -> new TreeMap<>());
  }

  /** Each file's lines in ascending order of line number. */
  public @NotNull Map<String, List<LineHits>> getInfo() {
    // Each call builds a fresh map, and the per-file lists in it cannot be modified.
    Map<String, List<LineHits>> info = new LinkedHashMap<>();
    myHitsByFile.forEach((path, hits) -> {
      List<LineHits> lines = new ArrayList<>();
      hits.forEach((line, count) -> lines.add(new LineHits(line, count)));
      info.put(path, Collections.unmodifiableList(lines));
    });
    return info;
  }

  public static final class LineHits {
    private final int myLineNumber;
    private final int myHits;

    public LineHits(int lineNumber, int hits) {
      myLineNumber = lineNumber;
      myHits = hits;
    }

    public int getLineNumber() {
      return myLineNumber;
    }

    public int getHits() {
      return myHits;
    }
  }
}
