package com.intellij.javascript.testing.runConfiguration

/** A test to run again: its file on this machine and the names of its suites and itself, outermost first. */
class JSTestLocation(val localTestFilePath: String, val testNames: List<String>)
