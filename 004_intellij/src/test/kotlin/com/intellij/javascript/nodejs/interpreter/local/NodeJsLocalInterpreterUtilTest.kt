/*
 * Checks where the local node interpreter is looked for: on PATH and under NVM_DIR's versions
 * folder. The node helper writes a script at a path under the temporary folder, with or without
 * the executable bit. Each test swaps the environment map, and restore puts it back.
 */
package com.intellij.javascript.nodejs.interpreter.local

import com.intellij.util.EnvironmentUtil
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodeJsLocalInterpreterUtilTest {
  @TempDir
  lateinit var dir: File
  /**
   * Captured when the test instance is made, before either test replaces the map.
   */
  private val saved = EnvironmentUtil.getEnvironmentMap()

  @AfterEach
  fun restore() = EnvironmentUtil.setEnvironmentMap(saved)

  private fun node(path: String, executable: Boolean = true): File =
    File(dir, path).also { it.parentFile.mkdirs(); it.writeText("#!/bin/sh\n"); it.setExecutable(executable) }

  @Test
  fun `node is found on PATH first and under NVM_DIR versions`() {
    val onPath = node("bin/node")
    val nvm18 = node("nvm/versions/node/v18.2.0/bin/node")
    val nvm20 = node("nvm/versions/node/v20.1.0/bin/node")
    node("nvm/versions/node/current/bin/node") // not a version folder
    node("nvm/versions/node/v16.0.0/bin/node", executable = false)
    // N_PREFIX points at a folder that does not exist; with it set, the count below stays at
    // three.
    EnvironmentUtil.setEnvironmentMap(mapOf("PATH" to onPath.parent, "NVM_DIR" to File(dir, "nvm").path, "N_PREFIX" to dir.path + "/none"))

    assertEquals(onPath, NodeJsLocalInterpreterUtil.findInterpreterInPath())
    val all = NodeJsLocalInterpreterUtil.detectAllLocalInterpreters()
    assertEquals(onPath, all.first())
    assertTrue(all.containsAll(listOf(nvm18, nvm20)))
    // Three found under the temporary folder: the PATH one, v18.2.0 and v20.1.0. current and the
    // non-executable v16.0.0 are left out.
    assertEquals(3, all.count { it.path.startsWith(dir.path) })
  }

  @Test
  fun `without node on PATH the only NVM interpreter is the guess`() {
    val nvm = node("nvm/versions/node/v20.1.0/bin/node")
    EnvironmentUtil.setEnvironmentMap(mapOf("PATH" to File(dir, "empty").path, "NVM_DIR" to File(dir, "nvm").path))
    // With an empty PATH folder, findInterpreterInPath still returns the only nvm install.
    assertEquals(nvm, NodeJsLocalInterpreterUtil.findInterpreterInPath())
  }
}
