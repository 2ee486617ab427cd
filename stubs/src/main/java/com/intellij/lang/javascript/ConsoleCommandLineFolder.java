// Stand-in for the JavaScript plug-in: the short form of a run's command line (the texts added, joined by
// spaces) that its console folds the full one into; the stand-in console has no folding.
package com.intellij.lang.javascript;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandLineFolder {
  private final List<String> myPlaceholderTexts = new ArrayList<>();

  public void addPlaceholderText(String text) {
    if (text != null) myPlaceholderTexts.add(text);
  }

  public void addPlaceholderTexts(String... texts) {
    addPlaceholderTexts(List.of(texts));
  }

  public void addPlaceholderTexts(List<String> texts) {
    for (String text : texts) addPlaceholderText(text);
  }

  public String getPlaceholder() { return String.join(" ", myPlaceholderTexts); }

  /**
   * Empty here; the plug-in folds the console's command line.
   */
  public void foldCommandLine(ConsoleView consoleView, ProcessHandler processHandler) { }
}
