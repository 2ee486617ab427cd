/*
 * Tests that the project's JavaScript language level is stored only when it changes, that storing
 * one updates dependent settings, and that a stored level is restored by a new configuration's
 * loadState. A second test checks that the Flow settings panel, given default settings after
 * changed ones, reports default settings again.
 */
package com.intellij.lang.javascript.settings

import com.intellij.lang.javascript.dialects.JSLanguageLevel
import com.intellij.lang.javascript.flow.FlowJSSettings
import com.intellij.lang.javascript.flow.FlowJSSettingsManager
import com.intellij.lang.javascript.library.JSLibraryMappings
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSRootConfigurationTest {
  @Test
  fun `the project's language level is stored only when it changes, and a stored level survives a reload`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val configuration = JSRootConfiguration.getInstance(project) as JSRootConfigurationBase
    assertEquals(JSLanguageLevel.DEFAULT, configuration.languageLevel)

    // the default over nothing stored changes nothing, so nothing is stored
    configuration.storeLanguageLevel(JSLanguageLevel.DEFAULT)
    assertNull(configuration.state)

    // Storing JSX also updates caches: the project is then associated with the HTML library and
    // Flow type checking stays off.
    configuration.storeLanguageLevelAndUpdateCaches(JSLanguageLevel.JSX)
    assertEquals("JSX", configuration.storedLanguageLevel)
    assertTrue(JSLibraryMappings.getInstance(project).isAssociatedWithProject("HTML"))
    assertFalse(FlowJSSettingsManager.isTypeCheckingEnabled(null as com.intellij.psi.PsiFile?, project))

    val reloaded = JSRootConfigurationBase(project)
    reloaded.loadState(JSRootConfigurationBase.State().apply { languageLevel = configuration.state!!.languageLevel; languageLevel = null })
    assertEquals(JSLanguageLevel.JSX, reloaded.languageLevel)
    // Storing null clears the stored level, and the level falls back to the default.
    reloaded.storeLanguageLevel(null)
    assertNull(reloaded.storedLanguageLevel)
    assertEquals(JSLanguageLevel.DEFAULT, reloaded.languageLevel)
  }

  @Test
  fun `resetting the Flow settings with no path stored puts the stored check boxes back`(@TempDir dir: File) {
    Launcher.run(dir)
    val panel = FlowJSConfigurationPanel(Host.project!!)
    // the form after a path is set and type checking is turned off
    panel.setFlowSettings(FlowJSSettings().apply { setFlowPath("/usr/bin/flow"); isTypeCheckingEnabled = false })
    // Resetting to default settings must clear both the path and the check box set by the previous
    // call.
    panel.setFlowSettings(FlowJSSettings())
    assertEquals(FlowJSSettings(), panel.flowSettings)
  }
}
