package com.intellij.lang.javascript.highlighting;

import org.jetbrains.annotations.NotNull;

/**
 * An intention of a special kind, such as one that the TypeScript service offers.
 */
public interface JSSpecialIntention {
  /**
   * Which kind of special intention this is. LS_SERVICE is the only value.
   */
  @NotNull JSIntentionKind getIntentionKind();

  enum JSIntentionKind {
    LS_SERVICE
  }
}
