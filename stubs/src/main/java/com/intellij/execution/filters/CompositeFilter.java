// Stand-in for the host platform: several console filters applied as one; the items of each that matches.
package com.intellij.execution.filters;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class CompositeFilter implements Filter {
  private final List<Filter> myFilters;

  public CompositeFilter(Project project, List<Filter> filters) {
    myFilters = filters;
  }

  @Override
  public Result applyFilter(String line, int entireLength) {
    List<ResultItem> items = new ArrayList<>();
    for (Filter filter : myFilters) {
      Result result = filter.applyFilter(line, entireLength);
      if (result != null) items.addAll(result.getResultItems());
    }
    return items.isEmpty() ? null : new Result(items);
  }

  /** Whether a filter works on the whole document after the lines; there are no such filters here. */
  public boolean shouldRunHeavy() {
    return false;
  }

  public void applyHeavyFilter(Document document, int startOffset, int startLineNumber, Consumer<? super Result> consumer) {
  }
}
