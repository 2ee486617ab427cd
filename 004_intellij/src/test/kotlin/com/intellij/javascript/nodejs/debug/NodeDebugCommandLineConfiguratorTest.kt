/*
 * Checks that a debug configurator adds its inspector option when a local node run starts. A shell
 * script named node echoes each argument on its own line and is wrapped in a
 * NodeJsLocalInterpreter. The configurator is built for port 9229 and handed to a NodeTargetRun
 * that has user node options and script parameters. After the process ends, the captured stdout
 * shows the final argument order, and the configurator's port binding and the command-line
 * presentation are checked.
 */
package com.intellij.javascript.nodejs.debug

import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.target.value.TargetValue
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.webcore.util.ProcessOutputCatcher
import launcher.StubProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodeDebugCommandLineConfiguratorTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun `a local node run gets its options with the inspector port before the script`() {
    // a stand-in node that prints the arguments it was started with
    val node = File(dir, "node").apply { writeText("#!/bin/sh\nfor a in \"$@\"; do echo \"\$a\"; done\n"); setExecutable(true) }
    val interpreter = NodeJsLocalInterpreter(node.path)
    // new returns a nullable value; the cast gives access to the concrete class's inspector and
    // port members.
    val configurator = NodeDebugCommandLineConfigurator.new(9229, interpreter) as NodeDebugCommandLineConfigurator
    val run = NodeTargetRun(interpreter, StubProject(dir), configurator, NodeTargetRunOptions.of(false))
    // The user's own --inspect=9000 is expected to be gone from the output, with the
    // configurator's --inspect-brk in its place.
    run.nodeOptions = listOf("--max-old-space-size=256", "--inspect=9000").map { TargetValue.fixed(it) }
    run.commandLineBuilder.addParameter("app.js")
    run.commandLineBuilder.addParameter("--port=1")

    val started = run.startProcessEx()
    val output = ProcessOutputCatcher(started.processHandler).run(null, 30_000)

    assertEquals(listOf("--max-old-space-size=256", "--inspect-brk=127.0.0.1:9229", "app.js", "--port=1"), output.stdoutLines)
    assertTrue(configurator.shouldUseInspectorProtocol())
    assertEquals(9229, configurator.debugPortBinding!!.targetValue.blockingGet(0))
    assertTrue(started.commandLinePresentation.startsWith(node.path))
    // A port of -1 gives no configurator.
    assertNull(NodeDebugCommandLineConfigurator.new(-1, interpreter))
  }
}
