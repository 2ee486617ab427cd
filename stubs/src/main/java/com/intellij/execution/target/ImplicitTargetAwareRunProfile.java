// Stand-in for the host platform: a run profile whose target comes from its own settings.
package com.intellij.execution.target;

import com.intellij.execution.configurations.RunProfile;

public interface ImplicitTargetAwareRunProfile extends RunProfile {
  /** Null when the target can't be told. */
  TargetEnvironmentType<?> getTargetType();
}
