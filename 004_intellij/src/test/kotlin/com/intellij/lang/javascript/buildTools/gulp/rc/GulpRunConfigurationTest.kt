/*
 * Tests the Gulp run configuration by starting a real node on a gulp.js in the project's
 * node_modules that prints its working folder and arguments as JSON. run and nodeOnPath come from
 * the npm test's package. After the settings are set, the test checks the generated name,
 * validation, the printed command line, and the validation error for a gulpfile that does not
 * exist. A second test saves settings to XML and reads them back into a fresh template
 * configuration.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.buildTools.npm.rc.nodeOnPath
import com.intellij.lang.javascript.buildTools.npm.rc.run
import launcher.Host
import launcher.Launcher
import launcher.StubProject
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class GulpRunConfigurationTest {
  @Test
  fun `the gulp run configuration runs the project's gulp with the gulpfile, the arguments and the tasks in the gulpfile's folder`(@TempDir dir: File) {
    // Starts the host with this folder as the project, which Host.project later returns.
    Launcher.run(dir)
    File(dir, "package.json").writeText("""{"devDependencies": {"gulp": "^4.0.0"}}""")
    // a gulp whose command line prints where and with what it was started
    File(dir, "node_modules/gulp/bin/gulp.js").apply { parentFile.mkdirs() }
      .writeText("console.log(JSON.stringify([process.cwd(), ...process.argv.slice(2)]))\n")
    // The gulpfile sits in a subfolder, so the expected working folder, web, differs from the
    // project folder.
    val gulpfile = File(dir, "web/gulpfile.js").apply { parentFile.mkdirs(); writeText("exports.build = () => {};\n") }
    // A real node is needed here, since gulp.js is executed and its output is compared.
    val node = nodeOnPath()

    val configuration = GulpConfigurationType.getInstance().createTemplateConfiguration(Host.project!!) as GulpRunConfiguration
    configuration.runSettings = GulpRunSettings.Builder(configuration.runSettings)
      .setGulpfilePath(gulpfile.path)
      .setTasks(listOf("build", "lint"))
      .setArguments("--env \"two words\"")
      .setInterpreterRef(NodeJsInterpreterRef.create(NodeJsLocalInterpreter(node.path)))
      .build()
    // The generated name joins the tasks with a space: build and lint give "build lint".
    configuration.setGeneratedName()
    assertEquals("build lint", configuration.name)
    configuration.checkConfiguration()
    // The working folder is compared in canonical form since process.cwd() reports the resolved
    // path; the quoted argument string "--env \"two words\"" arrives as two items, --env and two
    // words, before the tasks.
    assertEquals("""["${gulpfile.parentFile.canonicalPath}","--gulpfile","${gulpfile.path}","--env","two words","build","lint"]""",
                 configuration.run())

    // This path names no file, so validation must now fail with the message below.
    configuration.runSettings = GulpRunSettings.Builder(configuration.runSettings).setGulpfilePath(File(dir, "gulpfile.js").path).build()
    assertEquals("Gulpfile not found", assertThrows<RuntimeConfigurationError> { configuration.checkConfiguration() }.message)
  }

  @Test
  fun `a saved gulp run configuration reads back its run settings`(@TempDir dir: File) {
    val saved = GulpConfigurationType().createTemplateConfiguration(StubProject(dir)) as GulpRunConfiguration
    saved.runSettings = GulpRunSettings.Builder().setInterpreterRef(NodeJsInterpreterRef.create("/opt/node"))
      .setNodeOptions("--trace-warnings").setGulpfilePath("/app/gulpfile.js").setTasks(listOf("build", "lint")).setArguments("--env prod")
      .setEnvData(EnvironmentVariablesData.create(mapOf("A" to "1"), false)).build()
    val configuration = GulpConfigurationType().createTemplateConfiguration(StubProject(dir)) as GulpRunConfiguration
    configuration.readExternal(Element("configuration").also { saved.writeExternal(it) })

    val settings = configuration.runSettings
    // The gulpfile is read back through its system-independent path, which for a Unix-style path
    // is the same text.
    assertEquals(listOf("/opt/node", "--trace-warnings", "/app/gulpfile.js", listOf("build", "lint"), "--env prod", mapOf("A" to "1"),
                        false),
                 listOf(settings.interpreterRef.referenceName, settings.nodeOptions, settings.gulpfileSystemIndependentPath, settings.tasks,
                        settings.arguments, settings.envData.envs, settings.envData.isPassParentEnvs))
  }
}
