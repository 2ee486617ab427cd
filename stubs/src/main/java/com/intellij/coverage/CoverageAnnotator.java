// Stand-in for the host platform's coverage plug-in: what shows a suite's coverage in the project view and editors.
package com.intellij.coverage;

public interface CoverageAnnotator {
}
