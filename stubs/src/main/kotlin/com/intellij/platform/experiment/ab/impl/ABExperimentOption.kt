// Stand-in for the host platform: the options of its A/B experiments. No experiment runs here, so none is enabled.
package com.intellij.platform.experiment.ab.impl

enum class ABExperimentOption {
  TYPESCRIPT_SERVICE_TYPES;

  fun isEnabled(): Boolean = false
}
