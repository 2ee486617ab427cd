/*
 * Checks the command line that the Vitest run state builds, by running it against a shell script
 * placed where the node interpreter is expected. The script echoes each argument on its own line
 * and finally the value of _JETBRAINS_VITEST_RUN_WITH_COVERAGE, so the captured stdout lists
 * exactly what was passed. run replaces the configuration's settings on each call, builds the
 * state for the given executor and starts its process without a debugger configurator.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.coverage.CoverageExecutor
import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class VitestRunProfileStateTest {
  @Test
  fun `the command line runs the named test, and a coverage run adds the coverage flag once`(@TempDir dir: File) {
    // a stand-in node that prints its arguments, then whether the run has coverage
    val node = File(dir, "node").apply {
      // The script needs /bin/sh and the executable bit, so this check runs only on Unix-like
      // systems.
      writeText("#!/bin/sh\nfor a in \"$@\"; do echo \"\$a\"; done\necho \"coverage=\$_JETBRAINS_VITEST_RUN_WITH_COVERAGE\"\n"); setExecutable(true)
    }
    val pkg = File(dir, "node_modules/vitest").apply { mkdirs() }
    // The bin entry makes the command line point at vitest.mjs in this directory. The file can
    // stay empty because the script never runs it.
    File(pkg, "package.json").writeText("""{"name": "vitest", "version": "1.6.0", "bin": {"vitest": "vitest.mjs"}}""")
    File(pkg, "vitest.mjs").writeText("")
    val testFile = File(dir, "math.test.ts").apply { writeText("describe('math', () => { it('adds 1+1', () => {}) })\n") }
    Launcher.run(dir)
    val project = Host.project!!
    val configuration = ConfigurationTypeUtil.findConfigurationType(VitestConfigurationType::class.java)
      .createTemplateConfiguration(project) as VitestRunConfiguration
    // The scope names one test inside one suite, and it becomes the --testNamePattern regex.
    val scope = JsTestRunScope.Builder().kind(JsTestRunScopeKind.TEST).testFilePath(testFile.path).testNames(listOf("math", "adds 1+1")).build()

    fun run(executor: Executor, options: String): List<String> {
      configuration.settings = VitestRunSettings.Builder(interpreterRef = NodeJsInterpreterRef.create(node.path),
        vitestPackage = NodePackage(pkg.path), workingDir = dir.path, vitestOptions = options, scope = scope).build()
      val state = configuration.getState(executor, ExecutionEnvironment(executor, null, configuration, project)) as VitestRunProfileState
      // Waits up to 30 seconds. The captured stdout holds one line per argument, then the coverage
      // line.
      return CapturingProcessRunner(state.startProcess(null)).runProcess(30_000, true).stdoutLines
    }

    val plain = run(DefaultRunExecutor.getRunExecutorInstance(), "--run")
    assertEquals(File(pkg, "vitest.mjs").path, plain[0])
    // The user options come first, then --reporter; index 3, which holds the reporter's value, is
    // not checked.
    assertEquals(listOf("--run", "--reporter"), plain.subList(1, 3))
    // After that come the name pattern, the test file path and an empty coverage value for a plain
    // run.
    assertEquals(listOf("--testNamePattern=^(?:math adds 1\\+1)$", testFile.path, "coverage="), plain.subList(4, 7))
    // the user already asked for coverage: the flag is not added a second time
    val coverage = run(CoverageExecutor(), "--coverage")
    assertEquals(listOf("--coverage", "--reporter"), coverage.subList(1, 3))
    assertEquals(1, coverage.count { it == "--coverage" })
    // The coverage executor sets the environment value to true.
    assertEquals("coverage=true", coverage.last())
  }
}
