// Stand-in for the host platform: the messages that an error tree view holds, in the order they were added.
package com.intellij.ide.errorTreeView;

import java.util.ArrayList;
import java.util.List;

public class ErrorViewStructure {
  private final List<ErrorTreeElement> myElements = new ArrayList<>();

  public synchronized void addMessage(ErrorTreeElement element) {
    myElements.add(element);
  }

  public synchronized List<ErrorTreeElement> getElements() {
    return new ArrayList<>(myElements);
  }

  public synchronized void clear() {
    myElements.clear();
  }
}
