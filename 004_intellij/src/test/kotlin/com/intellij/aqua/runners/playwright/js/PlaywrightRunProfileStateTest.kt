/*
 * Runs a Playwright run configuration end to end and checks the process it starts. The interpreter
 * is a shell script that prints each argument on its own line and then the reporter variable, so
 * its stdout lines are the command line. The package, the config and two spec files are real files
 * under the temp dir, and the settings choose one test in login.spec.ts. The run helper builds a
 * PlaywrightRunProfileState with a list of failed tests and captures the started process's stdout,
 * waiting up to 30 seconds.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PlaywrightRunProfileStateTest {
  @Test
  fun `the command line runs playwright test with the config, the test file and its name pattern, reporting to the bundled reporter`(@TempDir dir: File) {
    // a stand-in node that prints its arguments, then the reporter it was given
    val node = File(dir, "node").apply {
      // The escaped dollars stop Kotlin interpolation, and $@ is left alone because @ can't start
      // a name. Quoting "$@" keeps an argument that contains spaces on one line.
      writeText("#!/bin/sh\nfor a in \"$@\"; do echo \"\$a\"; done\necho \"reporter=\$PW_TEST_REPORTER\"\n"); setExecutable(true)
    }
    val pkg = File(dir, "node_modules/@playwright/test").apply { mkdirs() }
    // The bin entry maps playwright to cli.js, which the expected command line shows as the first
    // argument node gets.
    File(pkg, "package.json").writeText("""{"name": "@playwright/test", "version": "1.44.0", "bin": {"playwright": "cli.js"}}""")
    File(pkg, "cli.js").writeText("")
    val config = File(dir, "playwright.config.ts").apply { writeText("export default {}\n") }
    // The test title contains parentheses, which the -g pattern has to escape.
    val login = File(dir, "e2e/login.spec.ts").apply { parentFile.mkdirs(); writeText("test('rejects a bad password (twice)', () => {})\n") }
    // cart.spec.ts is outside the configured scope and appears only in the rerun of failed tests.
    val cart = File(dir, "e2e/cart.spec.ts").apply { writeText("test('adds an item', () => {})\n") }
    Launcher.run(dir)
    val project = Host.project!!
    val configuration = PlaywrightConfigurationType().createTemplateConfiguration(project)
    configuration.settings = PlaywrightRunSettings.Builder().apply {
      interpreterRef = NodeJsInterpreterRef.create(node.path)
      frameworkPackage = NodePackage(pkg.path)
      workingDir = dir.path
      configFilePath = config.path
      // Extra CLI options come after all generated arguments, as the last asserted argument shows.
      cliOptions = "--headed"
      // a reporter of the user's own is dropped: the run reports to the bundled one
      envData = EnvironmentVariablesData.create(mapOf("PW_TEST_REPORTER" to "list", "CI" to "1"), true)
      // The names are the suite and then the test title. Joined with a space and regex-escaped,
      // they become the pattern "login rejects a bad password \(twice\)".
      scope = JsTestRunScope.Builder().kind(JsTestRunScopeKind.TEST).testFilePath(login.path).testNames(listOf("login", "rejects a bad password (twice)")).build()
    }.build()
    val executor = DefaultRunExecutor.getRunExecutorInstance()
    fun run(failed: List<JSTestLocation>): List<String> =
      CapturingProcessRunner(PlaywrightRunProfileState(configuration, ExecutionEnvironment(executor, null, configuration, project), failed)
                               .startProcess(null)).runProcess(30_000, true).stdoutLines

    // An empty failed list runs the configured scope.
    val test = run(emptyList())
    // dropLast(1) leaves out the reporter line that the script prints last. The expected order is
    // cli.js, test, -c with the config, the test file, -g with the pattern, then --headed.
    assertEquals(listOf(File(pkg, "cli.js").path, "test", "-c", config.path, login.path, "-g", "login rejects a bad password \\(twice\\)", "--headed"),
                 test.dropLast(1))
    // The user's PW_TEST_REPORTER=list is replaced by a path ending in the bundled reporter
    // script.
    assertTrue(test.last().startsWith("reporter=") && test.last().endsWith("/reporting/playwright/playwrightReporter.js"), test.last())
    // a rerun of failed tests names each failed test's file instead of the configured test
    assertEquals(listOf(login.path, cart.path), run(listOf(JSTestLocation(login.path, listOf("login")), JSTestLocation(cart.path, listOf("cart")))).subList(4, 6))
  }
}
