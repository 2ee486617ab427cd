// Stand-in for the host platform: a test-run listener that hears nothing until a method is overridden.
package com.intellij.execution.testframework.sm.runner;

public class SMTRunnerEventsAdapter implements SMTRunnerEventsListener {
}
