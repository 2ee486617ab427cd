/*
 * Checks how version-file text is resolved to an nvm-installed node, and how the project's version
 * file is found. The test builds an nvm folder of empty executable scripts and alias files, and
 * points NVM_DIR at it through EnvironmentUtil. The environment map is saved and restored after
 * each test.
 */
package com.intellij.javascript.nodejs.interpreter.local

import com.intellij.util.EnvironmentUtil
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NodeJsLocalInterpreterManagerTest {
  @TempDir
  lateinit var dir: File
  /**
   * Captured when the test instance is made, before any change, so restore can put it back.
   */
  private val saved = EnvironmentUtil.getEnvironmentMap()

  @AfterEach
  fun restore() = EnvironmentUtil.setEnvironmentMap(saved)

  private fun node(version: String): String =
    File(dir, "nvm/versions/node/$version/bin/node").also { it.parentFile.mkdirs(); it.writeText("#!/bin/sh\n"); it.setExecutable(true) }.path

  /**
   * The second argument is 0 in every call.
   */
  private fun resolve(text: String) = NodeJsLocalInterpreterManager.resolveNvmRcInterpreter(text, 0)?.interpreterSystemDependentPath

  @Test
  fun `a version file names the newest matching nvm node, through aliases, and nothing else matches`() {
    val v18 = node("v18.2.0")
    node("v18.19.1").let { File(it).setExecutable(false) } // not runnable
    val v20 = node("v20.1.0")
    node("v2.0.0")
    File(dir, "nvm/alias").mkdirs()
    File(dir, "nvm/alias/default").writeText("lts/iron\n")
    File(dir, "nvm/alias/lts").mkdirs()
    File(dir, "nvm/alias/lts/iron").writeText("v20\n")
    File(dir, "nvm/alias/loop").writeText("loop")
    EnvironmentUtil.setEnvironmentMap(mapOf("NVM_DIR" to File(dir, "nvm").path))

    // 18 picks v18.2.0 even though v18.19.1 is newer, because that one is not executable. Spaces,
    // the newline and the v prefix are ignored.
    assertEquals(v18, resolve("18"))
    assertEquals(v18, resolve(" v18.2 \n"))
    assertEquals(v20, resolve("20.1.0"))
    // "2" is no prefix of 20.1.0
    assertEquals(dir.path + "/nvm/versions/node/v2.0.0/bin/node", resolve("2"))
    // default names lts/iron, which names v20, so the chain ends at v20.1.0.
    assertEquals(v20, resolve("default"))
    assertNull(resolve("19"))
    // An alias that names itself resolves to null instead of looping, and empty text resolves to
    // null too.
    assertNull(resolve("loop"))
    assertNull(resolve(""))

    File(dir, ".node-version").writeText("18\n")
    Launcher.run(dir)
    assertEquals("18", NodeJsLocalInterpreterManager.findNodeVersionFileInfo(Host.project!!)!!.fileContent)
    // With only .node-version present its text comes back without the newline. Once .nvmrc exists
    // as well, after a fresh Launcher.run, its content wins.
    File(dir, ".nvmrc").writeText("lts/iron")
    Launcher.run(dir)
    assertEquals("lts/iron", NodeJsLocalInterpreterManager.findNodeVersionFileInfo(Host.project!!)!!.fileContent)
  }
}
