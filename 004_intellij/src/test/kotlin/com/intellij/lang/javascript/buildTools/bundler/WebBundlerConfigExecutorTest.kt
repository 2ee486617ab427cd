/*
 * Checks that a bundler config executor runs a config file under node, passes only the output
 * after the marker to parseJsonResult, and stamps the result it returns. The nested Executor
 * records each string it is asked to parse. It puts the config path, the marker and the ESM flag
 * on the command line, so the config script can echo them back through process.argv. The test then
 * loads a succeeding config, a failing one and an empty path, and checks what parseJsonResult saw
 * and what loadConfig returned.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.openapi.project.Project
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class WebBundlerConfigExecutorTest {
  /** A bundler whose loader is the config itself, told the marker to print before its JSON. */
  private class Executor(project: Project) : WebBundlerConfigExecutor(project, "test-bundler") {
    /**
     * Every string handed to parseJsonResult, in call order; the test expects one entry after the
     * good config and still only one after the failing config.
     */
    val parsed = mutableListOf<String>()

    override fun parseJsonResult(result: String, targetRun: NodeTargetRun): WebBundlerConfig {
      parsed.add(result)
      return WebBundlerConfig()
    }

    override fun configureCommandLine(targetRun: NodeTargetRun, path: String, workingDir: String, isESM: Boolean) {
      // The marker becomes argv[2] and the ESM flag, as text, becomes argv[3], which is how the
      // config script reads them back.
      targetRun.commandLineBuilder.addParameters(path, marker, isESM.toString())
    }
  }

  @Test
  fun `a config is evaluated by node and its JSON is taken after the loader's marker`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val executor = Executor(project)
    // The test expects this package.json with type module to turn isESM on, which comes back from
    // the script as the string true.
    File(dir, "app/package.json").apply { parentFile.mkdirs(); writeText("""{"type": "module"}""") }
    val config = File(dir, "app/webpack.config.js").apply {
      writeText("""console.log('building'); console.log(process.argv[2] + '\n' + JSON.stringify({esm: process.argv[3], cwd: process.cwd()}))""")
    }

    // 42 is a stamp to carry through unchanged; the expected cwd shows that node runs in the
    // config's own folder, not the temp root.
    val stamped = executor.loadConfig(config.path, 42, null)
    assertEquals(listOf("""{"esm":"true","cwd":"${File(dir, "app").path}"}"""), executor.parsed)
    // The result is compared field by field against the config, the stamp 42, the executor's
    // VERSION, the path, the null passed in and the bundler name.
    assertEquals(WebBundlerStampedConfig(stamped.config, 42, WebBundlerConfigExecutor.VERSION, config.path, null, "test-bundler"), stamped)

    // a config that fails gives an empty config with its stamp; an empty path gives none
    val failing = File(dir, "failing.config.js").apply { writeText("console.error('Error [ERR_X]: boom'); process.exit(1)") }
    // The failing script writes to stderr and exits with code 1, yet a non-null config still comes
    // back and parseJsonResult is not called again.
    assertNotNull(executor.loadConfig(failing.path, 7, dir.path).config)
    assertEquals(1, executor.parsed.size)
    assertNull(executor.loadConfig("", 7, null).config)
  }
}
