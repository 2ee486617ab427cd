package com.intellij.javascript.testFramework.util

import com.intellij.lang.javascript.psi.JSFile

/** Quick signs of Cypress tests, read without resolving anything. */
object CypressDetectionUtils {
  /**
   * `cy` as a whole word, then a member call with spaces allowed: `cy . visit (` matches,
   * `xcy.get(` does not.
   */
  private val CY_CALL = Regex("""\bcy\s*\.\s*\w+\s*\(""")

  /** Whether [path] goes through a `cypress` folder, where Cypress keeps its tests by default. */
  fun hasDefaultTestsDirInFilePath(path: String): Boolean =
    path.replace('\\', '/').split('/').contains("cypress")

  /** Whether the file's text calls a command of Cypress's global `cy`, such as `cy.visit(...)`. */
  fun mightHasCypressApiCall(jsFile: JSFile): Boolean = CY_CALL.containsMatchIn(jsFile.text)
}
