// Stand-in for the host platform: a piece of a test's output that prints itself.
package com.intellij.execution.testframework;

public interface Printable {
  void printOn(Printer printer);
}
