package com.intellij.lang.javascript.modules.imports;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An import candidate together with the executor that adds its import; ordered by the executor's priority, then the
 * candidate's, higher first, then by the text of the import.
 */
public class JSImportCandidateWithExecutor implements JSImportCandidate, Comparable<JSImportCandidateWithExecutor> {
  private final @NotNull JSImportCandidate myCandidate;
  private final @NotNull JSAddImportExecutor myExecutor;

  public JSImportCandidateWithExecutor(@NotNull JSImportCandidate candidate, @NotNull JSAddImportExecutor executor) {
    myCandidate = candidate;
    myExecutor = executor;
  }

  public @NotNull JSImportCandidate getCandidate() {
    return myCandidate;
  }

  public @NotNull JSAddImportExecutor getExecutor() {
    return myExecutor;
  }

  @Override
  public @Nullable JSImportDescriptor getDescriptor() {
    return myCandidate.getDescriptor();
  }

  @Override
  public String getName() {
    return myCandidate.getName();
  }

  @Override
  public @Nullable PsiElement getElement() {
    return myCandidate.getElement();
  }

  @Override
  public int getPriority() {
    return myCandidate.getPriority();
  }

  /** The statement that executing adds; the name alone when the candidate has no descriptor. */
  public @NotNull String getImportText() {
    JSImportDescriptor descriptor = getDescriptor();
    // The name alone still gives the sort a text key.
    return descriptor != null ? myExecutor.getImportStatementText(descriptor) : getName();
  }

  /** Adds the import of the candidate; nothing when it has no descriptor. */
  public void execute() {
    JSImportDescriptor descriptor = getDescriptor();
    if (descriptor != null) {
      myExecutor.createImportOrUpdateExisting(descriptor);
    }
  }

  private int getExecutorPriority() {
    // Executors not derived from JSAddImportExecutorBase count as 0.
    return myExecutor instanceof JSAddImportExecutorBase ? ((JSAddImportExecutorBase)myExecutor).priority() : 0;
  }

  @Override
  public int compareTo(@NotNull JSImportCandidateWithExecutor o) {
    // o comes first, so higher sorts first: this at 2, o at 1 gives compare(1, 2) = -1, so this
    // goes before o.
    int byPriority = Integer.compare(o.getExecutorPriority(), getExecutorPriority());
    if (byPriority == 0) byPriority = Integer.compare(o.getPriority(), getPriority());
    // The text tie-break makes the order total; each comparison asks the executor for both
    // statements.
    return byPriority != 0 ? byPriority : getImportText().compareTo(o.getImportText());
  }
}
