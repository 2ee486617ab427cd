// Stand-in for the host platform: a run of inspections over a whole scope.
package com.intellij.codeInspection;

public interface GlobalInspectionContext {
}
