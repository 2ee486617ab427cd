// Stand-in for the host platform: a process listener with empty methods.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
}
