/*
 * Checks the settings page of a linter whose view offers automatic, manual and disabled modes. The
 * mode selected on reset depends on whether the stored package is the autodetect one. Apply stores
 * the view's state, the on switch and a project property marking a manual choice. The
 * Configuration saves only the package identifier, and the View keeps the package used in manual
 * mode.
 */
package com.intellij.lang.javascript.linter

import com.intellij.ide.util.PropertiesComponent
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import launcher.Host
import launcher.Launcher
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.io.File
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.SwingUtilities

class NewLinterViewTest {
  /**
   * Holds only a package reference; withLinterPackage returns a copy with the new one.
   */
  private data class State(val pkg: NodePackageRef) : JSNpmLinterState<State> {
    override fun getNodePackageRef() = pkg

    override fun withLinterPackage(nodePackageRef: NodePackageRef) = copy(pkg = nodePackageRef)
  }

  private class SampleLinterInspection : JSLinterInspection()

  @Service(Service.Level.PROJECT)
  private class Configuration(project: Project) : JSLinterConfiguration<State>(project) {
    override fun savePrivateSettings(settings: State) {}

    override fun loadPrivateSettings(state: State) = state

    override fun getInspectionClass() = SampleLinterInspection::class.java

    /**
     * The identifier is written as an attribute, and fromXml turns it back into a reference with
     * NodePackageRef.create.
     */
    override fun toXml(settings: State) = Element("sample").setAttribute("package", settings.pkg.identifier)

    override fun fromXml(element: Element) = State(NodePackageRef.create(element.getAttributeValue("package")))

    /**
     * The default is the autodetected package, which the page shows in automatic mode.
     */
    override fun getDefaultState() = State(AutodetectLinterPackage.INSTANCE)
  }

  /** The manual panel holds one package path; the automatic mode finds the package. */
  private class View(project: Project) : NewLinterView<State>(project, "Sample", JPanel(), ".samplerc") {
    /**
     * What getState returns. It starts at "/opt/sample", so choosing manual mode after an
     * automatic state still saves a real path.
     */
    var manual = State(NodePackageRef.create("/opt/sample"))

    override fun getStateWithConfiguredAutomatically() = State(AutodetectLinterPackage.INSTANCE)

    override fun handleEnabledStatusChanged(enabled: Boolean) {}

    /**
     * An automatic state leaves manual as it is, and any other state replaces it; this is how the
     * reopened page shows "/opt/sample".
     */
    override fun setState(state: State) {
      if (!isValidAutomaticState(state)) manual = state
    }

    override fun getState() = manual

    /**
     * Searches the component tree depth first for a radio button with exactly this text. The !!
     * fails the test if the view has no component yet or no such button.
     */
    fun radioButton(text: String): JRadioButton {
      fun find(c: Container): JRadioButton? =
        c.components.firstNotNullOfOrNull { if (it is JRadioButton && it.text == text) it else (it as? Container)?.let(::find) }
      return find(component!!)!!
    }
  }

  private class SettingsPage(project: Project) : JSLinterConfigurable<State>(project, Configuration::class.java, false) {
    lateinit var shown: View

    override fun getId() = "settings.sample.linter"

    override fun getDisplayName() = "Sample linter"

    override fun createView() = View(project).also { shown = it }
  }

  @Test
  fun `a linter page opens in automatic mode for the autodetected package, and a manual choice is saved with its flag`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val configuration = JSLinterConfiguration.getInstance(project, Configuration::class.java)
    // Stored before any page opens: enabled, with the autodetected package.
    configuration.setExtendedState(true, State(AutodetectLinterPackage.INSTANCE))
    // The whole test runs on the event dispatch thread because it handles Swing components.
    SwingUtilities.invokeAndWait {
      val page = SettingsPage(project)
      page.createComponent()
      page.reset()
      // The autodetected package selects automatic mode, and since nothing was touched the page is
      // unmodified.
      assertTrue(page.shown.radioButton("Automatic Sample configuration").isSelected)
      assertFalse(page.isModified)

      page.shown.radioButton("Manual Sample configuration").isSelected = true
      assertTrue(page.isModified)
      page.apply()
      // Switching to manual saves the view's manual package and keeps the linter enabled, and the
      // property shown in the next line is set true.
      assertEquals(ExtendedLinterState.create(true, State(NodePackageRef.create("/opt/sample"))), configuration.extendedState)
      assertTrue(PropertiesComponent.getInstance(project).getBoolean("js.linters.configure.manually.selectedsample"))

      // a package that is not the autodetected one opens in manual mode; "disabled" turns the linter off, keeping the package
      val reopened = SettingsPage(project)
      reopened.createComponent()
      reopened.reset()
      // "/opt/sample" is not the autodetect package, so the reopened page starts in manual mode.
      assertTrue(reopened.shown.radioButton("Manual Sample configuration").isSelected)
      reopened.shown.radioButton("Disable Sample").isSelected = true
      reopened.apply()
      // Disabling stores false with the package kept and clears the manual flag.
      assertEquals(ExtendedLinterState.create(false, State(NodePackageRef.create("/opt/sample"))), configuration.extendedState)
      assertFalse(PropertiesComponent.getInstance(project).getBoolean("js.linters.configure.manually.selectedsample"))
    }
  }
}
