/*
 * Runs real Vitest and Playwright processes through the IDE's run machinery and checks the test
 * tree and coverage data they produce. install fetches packages with npm into the project
 * directory; then Launcher.run opens the project and a configuration is created from its type's
 * template and adjusted. run executes the configuration and flattens the finished tree into one
 * string per node. The Vitest test also round-trips its configuration through XML before running
 * it, then runs it a second time with the coverage executor.
 */
package com.intellij.javascript.testing

import com.intellij.aqua.runners.playwright.js.PlaywrightConfigurationType
import com.intellij.aqua.runners.playwright.js.PlaywrightRunConfiguration
import com.intellij.coverage.CoverageDataManager
import com.intellij.coverage.CoverageExecutor
import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.vitest.VitestConfigurationType
import com.intellij.javascript.testing.vitest.VitestRunConfiguration
import launcher.Host
import launcher.Launcher
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.io.File

// Needs node and npm, and installs vitest and @playwright/test from the npm registry into the project.
class TestRunnerRunTest {
  private fun install(projectDir: File, vararg packages: String) {
    // --ignore-scripts skips package install scripts. npm's output goes to npm.log beside the
    // project directory rather than inside it.
    val npm = ProcessBuilder(listOf("npm", "install", "--prefix", projectDir.path, "--no-audit", "--no-fund", "--ignore-scripts") + packages)
      .redirectErrorStream(true).redirectOutput(File(projectDir.parentFile, "npm.log")).start()
    // A non-zero npm exit code fails the test before any IDE work starts.
    assertEquals(0, npm.waitFor())
  }

  /** Runs [configuration] with the runner registered for [executor]; the test tree once the process has ended, a node a line. */
  private fun run(configuration: RunConfiguration, executor: Executor): List<String> {
    // The runner is looked up by executor id, so the same configuration can get a different runner
    // for a plain run and for a coverage run.
    val runner = ProgramRunner.getRunner(executor.id, configuration)!!
    val environment = ExecutionEnvironment(executor, runner, configuration, configuration.project)
    runner.execute(environment)
    // Waits up to 60 seconds for the run's content descriptor. The process may still be running at
    // this point.
    val descriptor = environment.contentPromise.blockingGet(60_000)!!
    // waitFor returns false if the process has not ended within 120 seconds, and that fails the
    // test.
    assertTrue(descriptor.processHandler.waitFor(120_000))
    // The cast succeeds only when the run's console is an SMTRunnerConsoleView.
    val root = (descriptor.executionConsole as SMTRunnerConsoleView).resultsViewer.testsRootNode
    // allTests starts with the root itself, which drop(1) removes. Each line is the node name,
    // then ' in N ms' when a duration is known and ': message' when the test failed, for example
    // 'fails in 3 ms: expected 2 to be 3 ...'.
    return root.allTests.drop(1).map { proxy ->
      proxy.name + (proxy.duration?.let { " in $it ms" } ?: "") + (proxy.errorMessage?.let { ": $it" } ?: "")
    }
  }

  @Test
  @Timeout(300)
  fun `a Vitest run shows its passed and failed tests, and a run with coverage loads the lcov data`(@TempDir dir: File) {
    val projectDir = File(dir, "project").apply { mkdirs() }
    install(projectDir, "vitest@4.1.12", "@vitest/coverage-v8@4.1.12")
    File(projectDir, "math.js").writeText("export function add(a, b) { return a + b; }\nexport function twice(a) { return a * 2; }\n")
    File(projectDir, "math.test.js").writeText("import { describe, it, expect } from 'vitest';\nimport { add } from './math.js';\n" +
      "describe('math', () => {\n  it('adds', () => expect(add(1, 1)).toBe(2));\n  it('fails', () => expect(add(1, 1)).toBe(3));\n});\n")
    // The system path is set before Launcher.run and cleared in finally, so the setting does not
    // carry into later tests in the same JVM.
    System.setProperty("idea.system.path", File(dir, "system").path)
    try {
      Launcher.run(projectDir)
      val type = VitestConfigurationType.getInstance()
      val saved = (type.createTemplateConfiguration(Host.project!!) as VitestRunConfiguration).apply {
        // NodePackage points at the vitest installed in the project's node_modules.
        settings = settings.builder().workingDir(projectDir.path).vitestPackage(NodePackage(File(projectDir, "node_modules/vitest").path)).build()
      }
      // the configuration as it is read back from its saved settings
      val configuration = type.createTemplateConfiguration(Host.project!!) as VitestRunConfiguration
      // writeConfiguration fills the element from the saved configuration, and readConfiguration
      // loads it into a fresh one. The run then uses only what survived this round trip.
      configuration.readConfiguration(Element("configuration").also { saved.writeConfiguration(it) })
      assertEquals(saved.settings.vitestPackage, configuration.settings.vitestPackage)

      val tree = run(configuration, DefaultRunExecutor.getRunExecutorInstance())
      // The first two nodes are the file and the describe block, followed by one node per it call
      // in source order.
      assertEquals(listOf("math.test.js", "math"), tree.take(2))
      assertTrue(tree[2].matches(Regex("adds in \\d+ ms")), tree[2])
      assertTrue(tree[3].matches(Regex("fails in \\d+ ms: expected 2 to be 3 // Object.is equality")), tree[3])

      run(configuration, CoverageExecutor())
      val suite = CoverageDataManager.getInstance(Host.project!!).currentSuitesBundle.suites.single()
      // Coverage data is looked up by the absolute path of math.js. Null entries are lines without
      // data and are dropped before hits are read.
      val lines = suite.getCoverageData(CoverageDataManager.getInstance(Host.project!!)).getClassData(File(projectDir, "math.js").path).lines
      // add ran twice, twice never
      assertEquals(listOf(2, 0), lines.filterNotNull().map { it.hits })
    }
    finally {
      System.clearProperty("idea.system.path")
    }
  }

  @Test
  @Timeout(300)
  fun `a Playwright run shows its tests with their durations`(@TempDir dir: File) {
    val projectDir = File(dir, "project").apply { mkdirs() }
    install(projectDir, "@playwright/test")
    File(projectDir, "adds.spec.js").writeText("const { test, expect } = require('@playwright/test');\ntest('adds', () => expect(1 + 1).toBe(2));\n")
    Launcher.run(projectDir)
    val configuration = ConfigurationTypeUtil.findConfigurationType(PlaywrightConfigurationType::class.java)
      .createTemplateConfiguration(Host.project!!) as PlaywrightRunConfiguration
    // Only the working directory changes; every other setting keeps its template value.
    configuration.settings = configuration.settings.builder().apply { workingDir = projectDir.path }.build()

    val tree = run(configuration, DefaultRunExecutor.getRunExecutorInstance())
    // The tree must hold exactly one node beneath the root: the test itself with its duration.
    assertTrue(tree.single().matches(Regex("adds in \\d+ ms")), tree.toString())
  }
}
