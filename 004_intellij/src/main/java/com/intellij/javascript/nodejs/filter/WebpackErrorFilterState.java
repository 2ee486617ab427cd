package com.intellij.javascript.nodejs.filter;

import com.intellij.execution.filters.FileHyperlinkRawData;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What WebpackErrorLinkFinder keeps from one console line for the next: the path of the open error
 * block and the links found on the line.
 */
public final class WebpackErrorFilterState {
  private final String myLine;
  /**
   * Null when no error block is open.
   */
  private final String myFilePath;
  /**
   * States chain back to earlier lines, so holding one keeps every earlier state in the chain
   * reachable.
   */
  private final WebpackErrorFilterState myPrevState;
  /**
   * Stored as given, not copied: callers of getRawData see this same list.
   */
  private final List<FileHyperlinkRawData> myRawData;

  /**
   * Package-private, so only code in this package builds states.
   */
  WebpackErrorFilterState(@NotNull String line,
                          @Nullable String filePath,
                          @Nullable WebpackErrorFilterState prevState,
                          @NotNull List<FileHyperlinkRawData> rawData) {
    myLine = line;
    myFilePath = filePath;
    myPrevState = prevState;
    myRawData = rawData;
  }

  public @NotNull String getLine() {
    return myLine;
  }

  public @Nullable String getFilePath() {
    return myFilePath;
  }

  public @Nullable WebpackErrorFilterState getPrevState() {
    return myPrevState;
  }

  public @NotNull List<FileHyperlinkRawData> getRawData() {
    return myRawData;
  }
}
