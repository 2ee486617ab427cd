package com.intellij.javascript.testing.vitest

import com.intellij.javascript.testing.JSTestNamePatternComponentJoiner

/** Vitest matches its test-name pattern against the names of a test's suites and itself, joined by spaces. */
internal class VitestRunProfileStateCreateTestNamePatternComponentJoinerClosure : JSTestNamePatternComponentJoiner()
