package com.intellij.ide.survey.trial;

import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

/** An action of the licence dialog that runs asynchronously. */
public class ConnectionItem {
  private final Supplier<CompletionStage<?>> action;

  public ConnectionItem(Supplier<CompletionStage<?>> action) {
    this.action = action;
  }

  /**
   * Each call runs the supplier again, so every start begins a new action. No stage is cached.
   */
  public CompletionStage<?> start() {
    return action.get();
  }
}
