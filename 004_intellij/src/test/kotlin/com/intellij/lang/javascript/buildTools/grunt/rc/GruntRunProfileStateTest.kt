/*
 * Tests the Grunt run configuration in two ways: a debugged run and a save-then-load cycle. The
 * first starts a fake node script that echoes each argument on its own line, runs the profile
 * state with a node debug configurator on the event dispatch thread, and checks the exact order of
 * the arguments node receives. The second writes a configuration's settings into an XML element
 * and reads them into a fresh template configuration, comparing every field.
 */
package com.intellij.lang.javascript.buildTools.grunt.rc

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.process.ProcessOutput
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.javascript.nodejs.debug.NodeDebugCommandLineConfigurator
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.webcore.util.ProcessOutputCatcher
import launcher.StubProject
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.SwingUtilities

class GruntRunProfileStateTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun `a debugged grunt run starts node with the debug option, node options, the CLI, the gruntfile, arguments and tasks`() {
    // a stand-in node that prints the arguments it was started with
    val node = File(dir, "node").apply { writeText("#!/bin/sh\nfor a in \"$@\"; do echo \"\$a\"; done\n"); setExecutable(true) }
    // The CLI file only has to exist; its path is passed to node, and the echoing script never
    // runs it.
    val cli = File(dir, "grunt-cli/bin/grunt").apply { parentFile.mkdirs(); writeText("") }
    val gruntfile = File(dir, "Gruntfile.js").path
    val settings = GruntRunSettings.Builder().setGruntfilePath(gruntfile).setInterpreterRef(NodeJsInterpreterRef.create(node.path))
      .setNodeOptions(" --max-old-space-size=256 ").setArguments("--force").setTasks(listOf("build", "test")).build()
    val project = StubProject(dir)
    // The environment carries no executor, runner or run settings; the profile state gets its
    // settings directly instead.
    val state = GruntRunProfileState(ExecutionEnvironment(null, null, null, project), settings,
                                     GruntNonSharedSettings(NodePackage(File(dir, "grunt-cli").path)))

    // the console is made and the process started on the event dispatch thread, as in the IDE
    var output: ProcessOutput? = null
    SwingUtilities.invokeAndWait {
      val result = state.execute(NodeDebugCommandLineConfigurator.new(9229, NodeJsLocalInterpreter(node.path))).blockingGet(30_000)!!
      output = ProcessOutputCatcher(result.processHandler).run(null, 30_000)
    }

    // Each echoed argument is one stdout line, so the list shows the order: debug option, node
    // options, CLI path, --gruntfile with its path, arguments, then tasks.
    assertEquals(listOf("--inspect-brk=127.0.0.1:9229", "--max-old-space-size=256", cli.path, "--gruntfile", gruntfile,
                        "--force", "build", "test"), output!!.stdoutLines)
  }

  @Test
  fun `a saved grunt run configuration reads back its run settings`() {
    // Writing and reading use two separate configurations, so every value read back comes from the
    // XML and not from the object that was saved.
    val saved = GruntConfigurationType().createTemplateConfiguration(StubProject(dir)) as GruntRunConfiguration
    saved.runSettings = GruntRunSettings.Builder().setGruntfilePath("/app/Gruntfile.js")
      .setInterpreterRef(NodeJsInterpreterRef.create("/opt/node")).setNodeOptions("--trace-warnings")
      .setEnvData(EnvironmentVariablesData.create(mapOf("A" to "1"), false))
      .setTasks(listOf("build", "test")).setArguments("--force").build()
    val configuration = GruntConfigurationType().createTemplateConfiguration(StubProject(dir)) as GruntRunConfiguration
    configuration.readExternal(Element("configuration").also { saved.writeExternal(it) })

    val settings = configuration.runSettings
    // All fields are compared as one list, so a single failure shows every difference at once.
    assertEquals(listOf("/app/Gruntfile.js", "/opt/node", "--trace-warnings", mapOf("A" to "1"), false, listOf("build", "test"), "--force"),
                 listOf(settings.gruntfilePath, settings.interpreterRef.referenceName, settings.nodeOptions, settings.envData.envs,
                        settings.envData.isPassParentEnvs, settings.tasks, settings.arguments))
  }
}
