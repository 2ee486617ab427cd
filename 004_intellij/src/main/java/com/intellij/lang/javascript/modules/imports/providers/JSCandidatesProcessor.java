/*
 * Gathers the non-null import candidates that providers hand over into an insertion-ordered set. A
 * candidate equal to one already held is dropped, and the first arrival keeps its place. Callers
 * read the outcome through hasElements and getResults.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the import candidates that the providers find for one place, each once, in the order they come.
 */
public class JSCandidatesProcessor {
  private final @NotNull JSImportPlaceInfo myPlaceInfo;
  private final Set<JSImportCandidate> myResults = new LinkedHashSet<>();

  public JSCandidatesProcessor(@NotNull JSImportPlaceInfo placeInfo) {
    myPlaceInfo = placeInfo;
  }

  public void processCandidate(@Nullable JSImportCandidate candidate) {
    if (candidate != null) {
      myResults.add(candidate);
    }
  }

  public boolean hasElements() {
    return !myResults.isEmpty();
  }

  public @NotNull List<JSImportCandidate> getResults() {
    // A fresh list on each call, so changing it leaves the collected set untouched.
    return new ArrayList<>(myResults);
  }
}
