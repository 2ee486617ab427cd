// Stand-in for the host platform: builds a console with the filters that its output goes through.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;

import java.util.ArrayList;
import java.util.List;

public class TextConsoleBuilder {
  private final List<Filter> myFilters = new ArrayList<>();

  public TextConsoleBuilder filters(Filter... filters) {
    myFilters.addAll(List.of(filters));
    return this;
  }

  public ConsoleView getConsole() {
    ConsoleView console = new ConsoleViewImpl();
    myFilters.forEach(console::addMessageFilter);
    return console;
  }
}
