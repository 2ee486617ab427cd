/*
 * Supplies Object-typed modification trackers that follow changes of one stub index or one
 * file-based index in the host's project. While the project is in dumb mode, both methods return
 * ModificationTracker.NEVER_CHANGED.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexImpl;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;

import org.jetbrains.annotations.NotNull;

public final class JSModuleReferenceContributorUtil {
  @NotNull
  public static Object getIndexModificationTracker(@NotNull PsiElement host, @NotNull StubIndexKey<?, ?> indexId) {
    StubIndex instance = StubIndex.getInstance();
    // Only StubIndexImpl exposes a per-index tracker, so any other StubIndex implementation also
    // gets the constant tracker.
    if (instance instanceof StubIndexImpl && !DumbService.isDumb(host.getProject())) {
      return ((StubIndexImpl)instance).getIndexModificationTracker(indexId, host.getProject());
    }
    return ModificationTracker.NEVER_CHANGED;
  }

  @NotNull
  public static Object getFileBasedIndexModificationTracker(@NotNull PsiElement host, @NotNull ID<?, ?> indexId) {
    if (DumbService.isDumb(host.getProject())) {
      return ModificationTracker.NEVER_CHANGED;
    }
    FileBasedIndex fileBasedIndex = FileBasedIndex.getInstance();
    // The lambda reads the stamp each time the tracker is queried rather than now, so later index
    // updates are seen.
    return (ModificationTracker)() -> fileBasedIndex.getIndexModificationStamp(indexId, host.getProject());
  }
}
