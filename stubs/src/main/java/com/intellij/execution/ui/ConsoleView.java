// Stand-in for the host platform: the console a run shows its output in; plain, with no members yet called.
package com.intellij.execution.ui;

public interface ConsoleView {
}
