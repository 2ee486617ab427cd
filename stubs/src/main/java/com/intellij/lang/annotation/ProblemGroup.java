// Stand-in for the host platform: a group of problems that are fixed or suppressed together.
package com.intellij.lang.annotation;

public interface ProblemGroup {
}
