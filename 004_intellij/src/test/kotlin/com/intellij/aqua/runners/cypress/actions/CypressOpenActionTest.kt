/*
 * Checks that CypressOpenAction is performed in a project whose e2e folder holds Cypress config
 * files, even though no Cypress package is installed, and that it is disabled in an empty folder.
 * Launcher.run is called on each folder before performAction, and the text that performAction
 * returns tells a performed action from a disabled one.
 */
package com.intellij.aqua.runners.cypress.actions

import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class CypressOpenActionTest {
  @Test
  fun `the registered Cypress open action runs in a project with a Cypress config, even with no Cypress installed, and is off without one`(@TempDir dir: File) {
    val withConfig = File(dir, "with").apply { File(this, "e2e").mkdirs() }
    File(withConfig, "e2e/cypress.config.js").writeText("")
    File(withConfig, "e2e/cypress.json").writeText("")
    Launcher.run(withConfig)
    assertEquals("performed action CypressOpenAction", Launcher.performAction("CypressOpenAction", null))

    Launcher.run(File(dir, "without").apply { mkdirs() })
    assertEquals("disabled action CypressOpenAction", Launcher.performAction("CypressOpenAction", null))
  }
}
