// Stand-in for the host platform: the formatting that follows PSI changes; there is none here, so an action just runs.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;

public final class PostprocessReformattingAspect {
  private static final PostprocessReformattingAspect INSTANCE = new PostprocessReformattingAspect();

  public static PostprocessReformattingAspect getInstance(Project project) {
    return INSTANCE;
  }

  /** Runs [runnable] with no formatting after it. */
  public void disablePostprocessFormattingInside(Runnable runnable) {
    runnable.run();
  }

  /** Computes [computable] with no formatting after it. */
  public <T> T disablePostprocessFormattingInside(com.intellij.openapi.util.Computable<T> computable) {
    return computable.compute();
  }
}
