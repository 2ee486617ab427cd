// Stand-in for the host platform: what a runner is told when it makes its settings of a configuration.
package com.intellij.execution.configurations;

public interface ConfigurationInfoProvider {
}
