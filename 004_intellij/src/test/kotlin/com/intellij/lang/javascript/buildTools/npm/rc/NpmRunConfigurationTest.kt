/*
 * Tests the npm run configuration by running a real node on a package manager folder whose CLI
 * prints its working folder and arguments as JSON. run starts any run configuration the way the
 * run action does and returns its trimmed stdout; nodeOnPath finds a node executable; the Gulp
 * test uses both. The first test checks the run and ci commands and the error for an unknown
 * interpreter; the second saves settings to XML and reads them back into a fresh template
 * configuration.
 */
package com.intellij.lang.javascript.buildTools.npm.rc

import com.intellij.execution.ExecutionException
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.javascript.nodejs.execution.NodeRunProgramRunner
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.util.Key
import launcher.Host
import launcher.Launcher
import launcher.StubProject
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

/** Runs the configuration as the run action does and gives what its process prints. */
internal fun RunConfiguration.run(): String {
  // The same executor and runner are used both to build the environment and to execute the state.
  val executor = DefaultRunExecutor.getRunExecutorInstance()
  val runner = NodeRunProgramRunner()
  val handler = getState(executor, ExecutionEnvironment(executor, runner, this, project)).execute(executor, runner).processHandler
  val output = StringBuilder()
  // Only stdout is gathered; stderr and system text are dropped.
  handler.addProcessListener(object : ProcessListener {
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
      if (outputType == ProcessOutputTypes.STDOUT) output.append(event.text)
    }
  })
  // The listener is added before startNotify, so no text printed at startup is missed.
  handler.startNotify()
  // Waits at most 20 seconds; if the process has not ended by then, whatever was printed so far is
  // returned.
  handler.waitFor(20_000)
  // trim drops the trailing newline that console.log adds.
  return output.toString().trim()
}

/** The node executable found first on PATH. */
internal fun nodeOnPath(): File = System.getenv("PATH").split(File.pathSeparator).map { File(it, "node") }.first { it.canExecute() }

class NpmRunConfigurationTest {
  @Test
  fun `the npm run configuration runs the package manager with the script and its arguments in the package folder`(@TempDir dir: File) {
    Launcher.run(dir)
    // a package manager whose CLI prints where and with what it was started
    File(dir, "tools/npm/bin/npm-cli.js").apply { parentFile.mkdirs() }
      .writeText("console.log(JSON.stringify([process.cwd(), ...process.argv.slice(2)]))\n")
    File(dir, "app").mkdirs()
    // package.json sits in app, so the process is expected to start in that folder and not in the
    // project folder.
    val packageJson = File(dir, "app/package.json").apply { writeText("""{"scripts": {"build": "tsc", "lint": "eslint"}}""") }
    val node = nodeOnPath()

    val configuration = NpmConfigurationType.getInstance().createTemplateConfiguration(Host.project!!) as NpmRunConfiguration
    // toBuilder keeps the template's other settings and changes only those set here.
    configuration.runSettings = configuration.runSettings.toBuilder()
      .setPackageJsonPath(packageJson.path)
      .setScriptNames(listOf("build"))
      .setArguments("--watch \"two words\"")
      .setInterpreterRef(NodeJsInterpreterRef.create(NodeJsLocalInterpreter(node.path)))
      .setPackageManagerPackageRef(NodePackageRef.create(NodePackage(File(dir, "tools/npm").path)))
      .build()
    configuration.setGeneratedName()
    assertEquals("build", configuration.name)
    // With the default command the CLI gets run, the script name, then the arguments split on
    // spaces with quotes honoured: --watch and two words.
    assertEquals("""["${File(dir, "app").canonicalPath}","run","build","--watch","two words"]""", configuration.run())

    // With ci and empty arguments only ci is passed; the script name still stored in the settings
    // is left out.
    configuration.runSettings = configuration.runSettings.toBuilder().setCommand(NpmCommand.CI).setArguments("").build()
    assertEquals("""["${File(dir, "app").canonicalPath}","ci"]""", configuration.run())

    configuration.runSettings = configuration.runSettings.toBuilder().setInterpreterRef(NodeJsInterpreterRef.create("no-such-node")).build()
    // An interpreter that cannot be found makes run throw before any process starts.
    assertEquals("Cannot find Node.js interpreter 'no-such-node'", assertThrows<ExecutionException> { configuration.run() }.message)
  }

  @Test
  fun `a saved npm run configuration reads back its run settings`(@TempDir dir: File) {
    // Writing and reading use two separate configurations, so values read back come only from the
    // XML.
    val saved = NpmConfigurationType().createTemplateConfiguration(StubProject(dir)) as NpmRunConfiguration
    saved.runSettings = NpmRunSettings.builder().setPackageJsonPath("/app/package.json").setCommand(NpmCommand.TEST)
      .setScriptNames(listOf("build", "lint")).setArguments("--watch").setInterpreterRef(NodeJsInterpreterRef.create("/opt/node"))
      .setNodeOptions("--trace-warnings").setPackageManagerPackageRef(NodePackageRef.create("yarn"))
      .setEnvData(EnvironmentVariablesData.create(mapOf("A" to "1"), false)).build()
    val configuration = NpmConfigurationType().createTemplateConfiguration(StubProject(dir)) as NpmRunConfiguration
    configuration.readExternal(Element("configuration").also { saved.writeExternal(it) })

    val settings = configuration.runSettings
    // The package manager reference is compared by equality with a newly created reference of the
    // same name.
    assertEquals(listOf("/app/package.json", NpmCommand.TEST, listOf("build", "lint"), "--watch", "/opt/node", "--trace-warnings",
                        NodePackageRef.create("yarn"), mapOf("A" to "1"), false),
                 listOf(settings.packageJsonSystemIndependentPath, settings.command, settings.scriptNames, settings.arguments,
                        settings.interpreterRef.referenceName, settings.nodeOptions, settings.packageManagerPackageRef,
                        settings.envData.envs, settings.envData.isPassParentEnvs))
  }
}
