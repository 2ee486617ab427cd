/*
 * Runs installPackage against fake node and npm shell scripts in the temp folder, so no real
 * packages are fetched. The npm script writes its working folder and arguments to args.txt, which
 * shows how the command line was built. The listener callbacks arrive asynchronously and are
 * bridged into futures that the test waits on.
 */
package com.intellij.lang.javascript.modules

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.webcore.packaging.PackageManagementService
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class NpmPackageInstallerServiceTest {
  /**
   * Returns the package name reported to operationStarted and the error description reported to
   * operationFinished, which is null on success.
   */
  private fun install(dir: File, name: String, version: String?, options: String?): Pair<String?, PackageManagementService.ErrorDescription?> {
    val started = CompletableFuture<String?>()
    val finished = CompletableFuture<PackageManagementService.ErrorDescription?>()
    NpmPackageInstallerService.getInstance().installPackage(Host.project!!, NodeJsLocalInterpreter(File(dir, "bin/node").path), name, version,
                                                            dir.toPath(), object : PackageManagementService.Listener {
      override fun operationStarted(packageName: String?) { started.complete(packageName) }
      override fun operationFinished(packageName: String?, errorDescription: PackageManagementService.ErrorDescription?) {
        finished.complete(errorDescription)
      }
    }, options)
    // Waits for the start first, then the finish, each for up to 20 seconds; a TimeoutException
    // ends the test if a callback never comes.
    return started.get(20, TimeUnit.SECONDS) to finished.get(20, TimeUnit.SECONDS)
  }

  @Test
  fun `a types package is installed by the interpreter's npm with its version and options, and a failing npm is reported`(@TempDir dir: File) {
    Launcher.run(dir)
    File(dir, "bin").mkdirs()
    // The interpreter script does nothing; only its path is used, and bin/npm beside it is the npm
    // that gets called.
    File(dir, "bin/node").apply { writeText("#!/bin/sh\n"); setExecutable(true) }
    File(dir, "bin/npm").apply {
      // The script writes "<working folder> <args>" to args.txt beside itself. When its second
      // argument is "broken", as in "install broken", it prints E404 to stderr and exits with 1.
      writeText("#!/bin/sh\necho \"$(pwd) $*\" > \"\$(dirname \"$0\")/args.txt\"\n[ \"$2\" = broken ] && { echo 'E404 not found' >&2; exit 1; }\nexit 0\n")
      setExecutable(true)
    }
    val (started, error) = install(dir, "@types/node", "20.1.0", "--ignore-scripts  --no-save")
    assertEquals("@types/node", started)
    assertNull(error)
    // pwd shows the install runs in dir; the canonical path is compared because pwd prints the
    // resolved folder.
    assertEquals("${dir.canonicalPath} install @types/node@20.1.0 --ignore-scripts --no-save", File(dir, "bin/args.txt").readText().trim())

    // With no version and no options the command is just "install broken".
    val (_, failure) = install(dir, "broken", null, null)
    // The message names the failed package, and the output carries npm's stderr text.
    assertTrue(failure!!.message.contains("broken"))
    assertTrue(failure.output.contains("E404"))
    assertEquals("${dir.canonicalPath} install broken", File(dir, "bin/args.txt").readText().trim())
  }
}
