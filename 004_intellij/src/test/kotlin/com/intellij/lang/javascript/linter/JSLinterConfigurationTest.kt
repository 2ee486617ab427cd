/*
 * Drives a sample linter through the shared linter settings classes: a settings page round trip,
 * saving and loading state as an XML element, finding config files up the folder tree, restarting
 * analysis when a config file appears, and turning linter errors into annotations. The nested
 * State, Configuration, View and SettingsPage make up a minimal linter: the page creates a View,
 * fills it from the Configuration service on reset and writes it back on apply. The tests expect
 * the on switch to follow the inspection profile of SampleLinterInspection. Each test calls
 * Launcher.run on a fresh folder before it reads Host.project.
 */
package com.intellij.lang.javascript.linter

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.lang.annotation.AnnotationBuilder
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.psi.PsiManager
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
import javax.swing.JTextField
import javax.swing.SwingUtilities

class JSLinterConfigurationTest {
  /**
   * Both defaults give State(), which equals getDefaultState, so a page or load that yields no
   * config path and no quiet flag counts as the default state.
   */
  private data class State(val configFile: String = "", val quiet: Boolean = false) : JSLinterState

  /**
   * Has no body; the tests only use its class as the key that isToolEnabled checks in the
   * inspection profile.
   */
  private class SampleLinterInspection : JSLinterInspection()

  /** Keeps the config file in the saved element and "quiet" as a private setting, as linters split them. */
  @Service(Service.Level.PROJECT)
  private class Configuration(project: Project) : JSLinterConfiguration<State>(project) {
    /**
     * The element that toXml writes has no quiet attribute, so quiet reaches a reloaded state only
     * through this field. The second test sets it to true on a fresh instance before loadState to
     * show that it is merged back in.
     */
    var privateQuiet = false

    override fun savePrivateSettings(settings: State) {
      privateQuiet = settings.quiet
    }

    /**
     * Keeps the path from the element and takes quiet from the field. For example, an element with
     * config "app/.linterrc" and privateQuiet true gives State("app/.linterrc", true).
     */
    override fun loadPrivateSettings(state: State) = state.copy(quiet = privateQuiet)

    override fun getInspectionClass() = SampleLinterInspection::class.java

    /**
     * An empty path gives null, which is why a configuration left at its defaults reports a null
     * state in the second test.
     */
    override fun toXml(settings: State) =
      if (settings.configFile.isEmpty()) null else Element("linter").setAttribute("config", settings.configFile)

    /**
     * A missing attribute becomes "", and quiet always starts false here, so a loaded state gets
     * quiet only from loadPrivateSettings.
     */
    override fun fromXml(element: Element) = State(element.getAttributeValue("config") ?: "")

    override fun getDefaultState() = State()
  }

  /** The settings page body: the config file in a text field, under the base view's on switch. */
  private class View : JSLinterBaseView<State>() {
    /**
     * The tests read and write this field directly, in place of typing into it.
     */
    val configField = JTextField()

    override fun createCenterComponent() = configField

    /**
     * Reads only the path, so the view's state always has quiet false. That matches the stored
     * state in the first test, so only the path and the on switch can make the page modified.
     */
    override fun getState() = State(configField.text)

    override fun setState(state: State) {
      configField.text = state.configFile
    }
  }

  /**
   * Binds the page to the Configuration service class, and the page reads and writes that service.
   * createView keeps the view it builds in shown so the test can reach it.
   */
  private class SettingsPage(project: Project) : JSLinterConfigurable<State>(project, Configuration::class.java, false) {
    override fun getId() = "settings.sample.linter"

    override fun getDisplayName() = "Sample linter"

    /**
     * Set only when createView runs. The test reads it after createComponent, and reading it
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var shown: View

    override fun createView() = View().also { shown = it }
  }

  @Test
  fun `a linter's settings page shows the stored state and saves what is changed on it`(@TempDir dir: File) {
    // Starts the host on the temporary folder; Host.project is read only after this call, and the
    // !! fails the test if no project came up.
    Launcher.run(dir)
    val project = Host.project!!
    // Stores a disabled linter with an old path in the project service, which is the one the page
    // reads.
    JSLinterConfiguration.getInstance(project, Configuration::class.java).setExtendedState(false, State("old/.linterrc"))
    val page = SettingsPage(project)
    // no page body yet: nothing to compare, so nothing is modified
    assertFalse(page.isModified)
    // Creates and handles the Swing components on the event dispatch thread; invokeAndWait blocks,
    // so the checks after the block see what apply stored.
    SwingUtilities.invokeAndWait {
      page.createComponent()
      // Copies the stored state into the new view, so the field shows the old path and nothing
      // differs yet.
      page.reset()
      val view = page.shown
      assertEquals("old/.linterrc", view.configField.text)
      assertFalse(page.isModified)

      // Turns the view's on switch on and types a new path; both differ from the stored (false,
      // "old/.linterrc"), so the page reports a change.
      view.setExtendedState(ExtendedLinterState.create(true, State("old/.linterrc")))
      view.configField.text = "new/.linterrc"
      assertTrue(page.isModified)
      page.apply()
    }
    // After apply the service holds the switch and the path taken from the view, and the
    // inspection is now on in the profile.
    assertEquals(ExtendedLinterState.create(true, State("new/.linterrc")),
                 JSLinterConfiguration.getInstance(project, Configuration::class.java).extendedState)
    assertTrue(JSLinterInspection.isToolEnabled(project, SampleLinterInspection::class.java, null))
    // Stored and shown states match again after apply; after disposeUIResources there is no view,
    // so the page again reports no change.
    assertFalse(page.isModified)
    page.disposeUIResources()
    assertFalse(page.isModified)
  }

  @Test
  fun `a linter's state is saved as an element and loaded back, and its on switch is the inspection profile's`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val configuration = Configuration(project)
    // Starts disabled with State(); its state is null because toXml gives no element for an empty
    // path.
    assertEquals(ExtendedLinterState.create(false, State()), configuration.extendedState)
    assertNull(configuration.state)

    // The path goes to the element and quiet goes to privateQuiet; the on switch goes to the
    // profile.
    configuration.setExtendedState(true, State("app/.linterrc", quiet = true))
    assertTrue(JSLinterInspection.isToolEnabled(project, SampleLinterInspection::class.java, null))
    val element = configuration.state!!
    assertEquals("app/.linterrc", element.getAttributeValue("config"))

    // A fresh instance has privateQuiet false; setting it true lets the loaded state show quiet
    // true, and enabled true comes from the profile set above.
    val loaded = Configuration(project).apply { privateQuiet = true }
    loaded.loadState(element)
    assertEquals(ExtendedLinterState.create(true, State("app/.linterrc", quiet = true)), loaded.extendedState)

    // once a state was loaded, going back to the defaults still writes an element, so the old one is overwritten
    loaded.setExtendedState(false, State())
    // Turning the linter off writes the profile, so the inspection is off for the whole project.
    assertFalse(JSLinterInspection.isToolEnabled(project, SampleLinterInspection::class.java, null))
    // Here toXml gives null for the empty path, yet the test expects an element named "any" rather
    // than "linter".
    assertEquals("any", loaded.state!!.name)
    // That element has no config attribute, so fromXml gives "", and a fresh instance adds quiet
    // false, which together make State().
    assertEquals(State(), Configuration(project).apply { loadState(loaded.state!!) }.extendedState.state)
  }

  @Test
  fun `a linter's config file is the nearest one up from the linted file, and the content root's only config is its distinct one`(@TempDir dir: File) {
    // The files are written before the host starts: app/src/main.js, app/.linterrc with content,
    // and .linterrc.json at the root.
    File(dir, "app/src").mkdirs()
    File(dir, "app/src/main.js").writeText("let a = 1")
    File(dir, "app/.linterrc").writeText("{\"quiet\": true}")
    File(dir, ".linterrc.json").writeText("{}")
    Launcher.run(dir)
    val project = Host.project!!
    // Names to look for; the same array is used for every lookup below.
    val names = arrayOf(".linterrc", ".linterrc.json")
    val source = JSLinterConfigFileUtil.findLocalFileByPath(File(dir, "app/src").path)!!
    val root = JSLinterConfigFileUtil.findLocalFileByPath(dir.path)!!

    // From app/src the walk finds nothing there, then .linterrc in app, which is the nearest; its
    // text tells it apart from the root's "{}".
    val nearest = JSLinterConfigFileUtil.findFileUpToFileSystemRoot(source, names)!!
    assertEquals("{\"quiet\": true}", JSLinterConfigFileUtil.loadActualText(nearest))
    // Starting from main.js itself, the list goes nearest first: app/.linterrc, then the root's
    // .linterrc.json. Mapping through File(...).path makes the separators match the expected
    // paths.
    assertEquals(listOf(File(dir, "app/.linterrc").path, File(dir, ".linterrc.json").path),
                 JSLinterConfigFileUtil.findAllFilesUpToFileSystemRoot(source.findChild("main.js")!!, names).map { File(it.path).path })
    // the walk stops at the folder it is told to, after searching it
    assertNull(JSLinterConfigFileUtil.findFileUpToRoot(source, arrayOf(".linterrc.json"), source.parent))
    // With the root as the stop folder, the root is still searched, so its .linterrc.json is
    // found.
    assertEquals(root.findChild(".linterrc.json"), JSLinterConfigFileUtil.findFileUpToRoot(source, arrayOf(".linterrc.json"), root))
    // a blank path names no file
    assertNull(JSLinterConfigFileUtil.findLocalFileByPath("  "))

    // Sorted because only the set of project configs is checked, not their order.
    assertEquals(listOf(".linterrc", ".linterrc.json"), JSLinterConfigFileUtil.findAllConfigs(project, names).map { it.name }.sorted())
    assertTrue(JSLinterConfigFileUtil.hasConfigFiles(project, arrayOf(".linterrc")))
    assertFalse(JSLinterConfigFileUtil.hasConfigFiles(project, arrayOf(".otherrc")))
    // Only .linterrc.json lies directly in the content root; app/.linterrc sits in a subfolder.
    assertEquals(root.findChild(".linterrc.json"), JSLinterConfigFileUtil.findDistinctConfigInContentRoots(project, names.toList()))
  }

  @Test
  fun `a created linter config restarts the analysis once the tracker runs, and other files or an unneeded restart do not`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val root = JSLinterConfigFileUtil.findLocalFileByPath(dir.path)!!
    // The filter passes every name starting with ".linterrc", and the override then declines a
    // restart for ".linterrc.bak". So main.js is filtered out, the .bak file is passed but
    // ignored, and .linterrc.json restarts analysis.
    val tracker = object : JSLinterConfigChangeTracker(project, { file: VirtualFile -> file.name.startsWith(".linterrc") }) {
      override fun isAnalyzerRestartNeeded(project: Project, file: VirtualFile) = file.name != ".linterrc.bak"
    }
    // Writes the file and fires the VFS create event by hand, so listeners hear of it without a
    // file system refresh.
    fun create(name: String) {
      File(dir, name).writeText("{}")
      VirtualFileManager.getInstance().fireEvents(listOf(VFileCreateEvent(root, name)))
    }
    // The test counts restarts by the size of this list.
    val restarted = DaemonCodeAnalyzer.getInstance(project).restarted
    // before it is started the tracker hears nothing
    create(".linterrc")
    assertEquals(0, restarted.size)

    // Called twice on purpose. The test then expects one restart for .linterrc.json, not two, so
    // the second call must not add another listener.
    tracker.startIfNeeded()
    tracker.startIfNeeded()
    // An empty task lets work that startIfNeeded queued on the event dispatch thread finish before
    // any events fire.
    SwingUtilities.invokeAndWait {}
    create("main.js")
    create(".linterrc.bak")
    assertEquals(0, restarted.size)
    create(".linterrc.json")
    assertEquals(1, restarted.size)
    // Disposing the tracker stops it listening once the test is done.
    Disposer.dispose(tracker)
  }

  @Test
  fun `a linter's errors are annotated at their line and column, a tab counting as the tab size, and errors past the last line are dropped`(@TempDir dir: File) {
    File(dir, "data.json").writeText("\t{\"a\": 1,\n\"b\": 2}\n")
    Launcher.run(dir)
    val project = Host.project!!
    val file = PsiManager.getInstance(project).findFile(JSLinterConfigFileUtil.findLocalFileByPath(File(dir, "data.json").path)!!)!!
    val made = mutableListOf<Triple<HighlightSeverity, TextRange?, String>>()
    // Records the severity, range and message of each annotation that create is called on. The
    // element form of range is ignored, and a silent annotation throws, which fails the test.
    val holder = object : AnnotationHolder {
      override fun newAnnotation(severity: HighlightSeverity, message: String) = object : AnnotationBuilder {
        var range: TextRange? = null
        override fun range(element: com.intellij.psi.PsiElement) = this
        override fun range(range: TextRange) = apply { this.range = range }
        override fun textAttributes(attributesKey: com.intellij.openapi.editor.colors.TextAttributesKey) = this
        override fun create() {
          made += Triple(severity, range, message)
        }
      }

      override fun newSilentAnnotation(severity: HighlightSeverity) = throw AssertionError()
    }
    val errors = listOf(JSLinterError(1, 5, "Unexpected a", "no-a", null),
                        JSLinterError(2, 1, 2, 4, "Unknown b\nsee the docs", null, HighlightSeverity.ERROR),
                        JSLinterError(8, 1, "Past the end", null, null))
    val result = JSLinterAnnotationResult.createLinterResult(JSLinterInput(file, State(), null), errors, null)
    JSLinterAnnotationsBuilder(file, result, holder, SettingsPage(project), "Sample: ", SampleLinterInspection::class.java,
                               JSLinterStandardFixes()).setTabSize(4).apply()
    // Each message gets the "Sample: " prefix. The code is added in parentheses, the second
    // message keeps only its first line, the first error comes out as a WARNING, and the line-8
    // error makes no annotation.
    assertEquals(listOf(Triple(HighlightSeverity.WARNING, TextRange(1, 2), "Sample: Unexpected a (no-a)"),
                        Triple(HighlightSeverity.ERROR, TextRange(10, 13), "Sample: Unknown b")), made)
  }
}
