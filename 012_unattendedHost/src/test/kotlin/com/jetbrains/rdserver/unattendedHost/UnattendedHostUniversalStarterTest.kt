/*
 * Runs the launcher in a temporary folder and checks that the universal starter is registered
 * under its class name. It then runs the starter with the remote-dev starter's name and arguments
 * and expects a LinkageError that points at UnattendedStarterUtil.
 */
package com.jetbrains.rdserver.unattendedHost

import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class UnattendedHostUniversalStarterTest {
  @Test
  fun startsThroughTheLauncherUpToTheBlankStringTableOfTheStarterUtil(@TempDir dir: File) {
    Launcher.run(dir)
    val name = UnattendedHostUniversalStarter::class.java.name
    assertTrue(Host.starters[name] is UnattendedHostUniversalStarter)

    // the remote-dev options and the delegate's own arguments; the options' names are in the blank table
    val error = assertThrows<LinkageError> {
      Launcher.runStarter(name, listOf(RdServerStarterName, "-p", "0", "--unknown-option", dir.path))
    }
    val util = UnattendedStarterUtil::class.java.name
    // The message is checked first; the cause's stack frames are searched only when the message
    // doesn't name the class.
    assertTrue(error.message.orEmpty().contains(util) || error.cause!!.stackTrace.any { it.className == util }, error.toString())
  }

  private companion object {
    const val RdServerStarterName = "com.jetbrains.rdserver.session.RdServerStarter"
  }
}
