// Stand-in for the JavaScript language core: the registered framework indexing handlers, looked up by what they handle.
package com.intellij.lang.javascript.index;

import java.util.ArrayList;
import java.util.Collection;

public final class FrameworkIndexingHandlers {
  private static final FrameworkIndexingHandlers INSTANCE = new FrameworkIndexingHandlers();

  public static FrameworkIndexingHandlers getInstance() {
    return INSTANCE;
  }

  /** The handlers that see a property named [name]: every registered one; null when there are none. */
  public Collection<FrameworkIndexingHandler> getFrameworkHandlersForPropertyName(String name) {
    Collection<FrameworkIndexingHandler> handlers = new ArrayList<>(FrameworkIndexingHandler.getIndexingHandlers());
    return handlers.isEmpty() ? null : handlers;
  }
}
