// Stand-in for the host platform: a run configuration that runs another one.
package com.intellij.execution.configurations;

public interface WrappingRunConfiguration<T extends RunConfiguration> {
  T getPeer();

  /** The configuration that [profile] wraps, through every wrapper; [profile] itself when it wraps none. */
  static RunProfile unwrapRunProfile(RunProfile profile) {
    while (profile instanceof WrappingRunConfiguration<?> wrapping) profile = wrapping.getPeer();
    return profile;
  }
}
