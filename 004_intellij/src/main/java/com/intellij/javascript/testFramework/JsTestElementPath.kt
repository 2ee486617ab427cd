package com.intellij.javascript.testFramework

import com.intellij.psi.PsiElement

/** Where a suite or test stands: the names of its suites from the outermost, its own name for a test, and its element. */
class JsTestElementPath(val suiteNames: List<String>, val testName: String?, val testElement: PsiElement)
