/*
 * Checks that installing a typings package runs npm install with --ignore-scripts in its own
 * folder for each package and version under the system path. A folder is reported only when the
 * package then exists in node_modules. The node and npm in bin are shell scripts written by the
 * test. The npm script logs its working directory and arguments to calls.txt, then creates
 * node_modules/<package>/package.json. The scripts use /bin/sh, so the test needs a POSIX shell.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.text.SemVer
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Path
import java.util.concurrent.TimeUnit

class TypeScriptExternalDefinitionsRegistryTest {
  /**
   * Read when the test class is constructed, before the test changes it, so that restore can put
   * it back after each test.
   */
  private val systemPath = System.getProperty("idea.system.path")

  @AfterEach
  fun restore() {
    // Clears the property if it was unset before, and otherwise sets it back.
    if (systemPath == null) System.clearProperty("idea.system.path") else System.setProperty("idea.system.path", systemPath)
  }

  @Test
  fun `types packages are installed with npm install and ignored scripts, each in its own folder`(@TempDir dir: File) {
    System.setProperty("idea.system.path", File(dir, "system").path)
    Launcher.run(dir)
    val project = Host.project!!
    File(dir, "bin").mkdirs()
    // The node script does nothing but exists, so that it can be set as the interpreter.
    File(dir, "bin/node").apply { writeText("#!/bin/sh\n"); setExecutable(true) }
    // the npm here records its folder and arguments, and installs only packages whose name has no "missing"
    File(dir, "bin/npm").apply {
      writeText("#!/bin/sh\necho \"$(pwd) $*\" >> \"\$(dirname \"$0\")/calls.txt\"\n" +
                "case \"$2\" in *missing*) ;; *) pkg=\"\${2%@*}\"; mkdir -p \"node_modules/\$pkg\" && echo '{}' > \"node_modules/\$pkg/package.json\";; esac\n")
      setExecutable(true)
    }
    // Points the project's Node.js interpreter at the node script.
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(File(dir, "bin/node").path))
    val registry = TypeScriptExternalDefinitionsRegistry.getInstance()
    val node = TypeScriptPackageName("@types/node", SemVer.parseFromText("20.1.0"))

    // Waits up to 20 seconds for the install to finish.
    val installed = registry.installPackage(node, project, object : ProgressIndicator {}).get(20, TimeUnit.SECONDS)
    // The package gets its own folder: typings/auto/@types/node/20.1.0 under the system path.
    val folder = Path.of(dir.path, "system", "javascript", "typings", "auto", "@types", "node", "20.1.0")
    assertEquals(folder, installed)
    // calls.txt holds one line: the working directory, then npm's arguments.
    assertEquals("$folder install @types/node@20.1.0 --ignore-scripts", File(dir, "bin/calls.txt").readLines().single())
    // The exact typings path is the package folder under the install folder's node_modules.
    assertEquals(folder.resolve("node_modules/@types/node").toString(), TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(node))
    // Once the install has finished, the package no longer counts as installing.
    assertFalse(registry.areExternalDefinitionsInstalling("@types/node"))

    // npm ends well but the package is not there: no folder, and the package counts as not installed
    val missing = TypeScriptPackageName("@types/missing")
    // The package name here has no version.
    assertNull(registry.installPackage(missing, project, object : ProgressIndicator {}).get(20, TimeUnit.SECONDS))
    assertNull(TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(missing))
    // substringAfter drops the leading working directory, leaving only npm's arguments.
    assertEquals("install @types/missing --ignore-scripts", File(dir, "bin/calls.txt").readLines().last().substringAfter(" "))
  }
}
