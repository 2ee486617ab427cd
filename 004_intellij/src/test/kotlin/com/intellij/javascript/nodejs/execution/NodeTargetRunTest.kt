/*
 * Checks how NodeTargetRun builds the node command line and environment. Each test writes a shell
 * script named node that prints what it received. The script runs through a local interpreter with
 * no debug configurator, and the test compares the captured stdout lines. The first test covers
 * typed options with quotes and the project-folder macro, an option routed to NODE_OPTIONS, and
 * blank input. The second covers an environment that leaves out the parent's.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodeTargetRunTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun `typed node options keep their quotes and get the project folder, and the run gets its environment`() {
    // a stand-in node that prints its arguments, then two variables of its environment
    val node = File(dir, "node").apply {
      writeText("#!/bin/sh\nfor a in \"$@\"; do echo \"\$a\"; done\necho \"\$FOO|\$NODE_OPTIONS\"\n"); setExecutable(true)
    }
    val project = StubProject(dir)
    val run = NodeTargetRun(NodeJsLocalInterpreter(node.path), project, null, NodeTargetRunOptions.of(false))
    // Two spaces separate the options, and the quoted one holds a space. The output keeps a b.js
    // in one argument, with the quotes removed and $PROJECT_DIR$ replaced by the project's base
    // path.
    run.addNodeOptionsWithExpandedMacros(false, "--max-old-space-size=256  \"--require=\$PROJECT_DIR\$/a b.js\"")
    // With true, the option is expected in NODE_OPTIONS, not among the arguments: it shows only
    // after the bar on the last output line.
    run.addNodeOptionsWithExpandedMacros(true, "--trace-warnings")
    // Whitespace-only input adds no argument.
    run.addNodeOptionsWithExpandedMacros(false, "   ")
    run.setEnvData(EnvironmentVariablesData.create(mapOf("FOO" to "1"), true))
    run.commandLineBuilder.addParameter("app.js")

    val output = CapturingProcessRunner(run.startProcess()).runProcess(30_000, true)

    assertEquals(listOf("--max-old-space-size=256", "--require=${project.basePath}/a b.js", "app.js", "1|--trace-warnings"),
                 output.stdoutLines)
  }

  @Test
  fun `a run told not to pass the parent's environment gets only its own variables`() {
    val node = File(dir, "node").apply { writeText("#!/bin/sh\necho \"\$FOO|\$HOME\"\n"); setExecutable(true) }
    val run = NodeTargetRun(NodeJsLocalInterpreter(node.path), StubProject(dir), null, NodeTargetRunOptions.of(false))
    run.setEnvData(EnvironmentVariablesData.create(mapOf("FOO" to "1"), false))

    val output = CapturingProcessRunner(run.startProcess()).runProcess(30_000, true)

    // HOME prints empty because the parent environment was not passed, and FOO is the only
    // variable set.
    assertEquals(listOf("1|"), output.stdoutLines)
  }
}
