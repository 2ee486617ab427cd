package com.intellij.lang.javascript.linter

import com.intellij.openapi.project.Project
import launcher.Host
import launcher.Launcher
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSLinterConfigurationTest {
  private data class State(val configFile: String = "", val quiet: Boolean = false) : JSLinterState

  private class SampleLinterInspection : JSLinterInspection()

  /** Keeps the config file in the saved element and "quiet" as a private setting, as linters split them. */
  private class Configuration(project: Project) : JSLinterConfiguration<State>(project) {
    var privateQuiet = false

    override fun savePrivateSettings(settings: State) {
      privateQuiet = settings.quiet
    }

    override fun loadPrivateSettings(state: State) = state.copy(quiet = privateQuiet)

    override fun getInspectionClass() = SampleLinterInspection::class.java

    override fun toXml(settings: State) =
      if (settings.configFile.isEmpty()) null else Element("linter").setAttribute("config", settings.configFile)

    override fun fromXml(element: Element) = State(element.getAttributeValue("config") ?: "")

    override fun getDefaultState() = State()
  }

  @Test
  fun `a linter's state is saved as an element and loaded back, and its on switch is the inspection profile's`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val configuration = Configuration(project)
    assertEquals(ExtendedLinterState.create(false, State()), configuration.extendedState)
    assertNull(configuration.state)

    configuration.setExtendedState(true, State("app/.linterrc", quiet = true))
    assertTrue(JSLinterInspection.isToolEnabled(project, SampleLinterInspection::class.java, null))
    val element = configuration.state!!
    assertEquals("app/.linterrc", element.getAttributeValue("config"))

    val loaded = Configuration(project).apply { privateQuiet = true }
    loaded.loadState(element)
    assertEquals(ExtendedLinterState.create(true, State("app/.linterrc", quiet = true)), loaded.extendedState)

    // once a state was loaded, going back to the defaults still writes an element, so the old one is overwritten
    loaded.setExtendedState(false, State())
    assertFalse(JSLinterInspection.isToolEnabled(project, SampleLinterInspection::class.java, null))
    assertEquals("any", loaded.state!!.name)
    assertEquals(State(), Configuration(project).apply { loadState(loaded.state!!) }.extendedState.state)
  }
}
