// Stand-in for the host platform: the Run Anything action; its data key names the executor chosen there.
package com.intellij.ide.actions.runAnything;

import com.intellij.execution.Executor;
import com.intellij.openapi.actionSystem.DataKey;

public final class RunAnythingAction {
  public static final DataKey<Executor> EXECUTOR_KEY = DataKey.create("EXECUTOR_KEY");

  private RunAnythingAction() {
  }
}
