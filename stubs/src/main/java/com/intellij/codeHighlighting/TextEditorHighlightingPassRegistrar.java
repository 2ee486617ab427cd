// Stand-in for the host platform: the pass factories of a project, each under the id it was given (the next free one for -1).
package com.intellij.codeHighlighting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextEditorHighlightingPassRegistrar {
  private final List<TextEditorHighlightingPassFactory> myFactories = new CopyOnWriteArrayList<>();

  /** Registers [factory] to run after the passes of the given ids; returns the id it runs under. */
  public synchronized int registerTextEditorHighlightingPass(TextEditorHighlightingPassFactory factory,
                                                             int[] runAfterCompletionOf,
                                                             int[] runAfterStartingOf,
                                                             boolean runIntentionsPassAfter,
                                                             int forcedPassId) {
    // The ordering arguments are ignored here; the platform runs passes in that order.
    myFactories.add(factory);
    return forcedPassId == -1 ? myFactories.size() : forcedPassId;
  }

  public List<TextEditorHighlightingPassFactory> getFactories() {
    return myFactories;
  }
}
