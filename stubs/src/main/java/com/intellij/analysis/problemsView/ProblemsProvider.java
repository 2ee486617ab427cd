// Stand-in for the host platform: what gives problems to the Problems view of a project.
package com.intellij.analysis.problemsView;

import com.intellij.openapi.Disposable;

public interface ProblemsProvider extends Disposable {
  @Override
  default void dispose() {
  }
}
