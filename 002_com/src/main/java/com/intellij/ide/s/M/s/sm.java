package com.intellij.ide.s.M.s;

import java.util.concurrent.CompletionStage;

/** The model of the licence access panel: Y() applies the user's choice. */
public interface sm {
  /**
   * Returns a stage and does not block; callers chain on it to learn when the choice has been
   * applied.
   */
  CompletionStage<?> Y();
}
