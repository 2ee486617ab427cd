// Stand-in for the host platform: a run configuration producer whose configuration type is looked up only when it is
// first asked for.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.RunConfiguration;

public abstract class LazyRunConfigurationProducer<T extends RunConfiguration> extends RunConfigurationProducer<T> {
}
