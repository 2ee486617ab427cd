// Stand-in for the host platform: a runner's own settings of a run configuration.
package com.intellij.execution.configurations;

public interface RunnerSettings {
}
