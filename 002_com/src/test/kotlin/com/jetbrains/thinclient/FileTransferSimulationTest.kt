/*
 * Runs the launcher in a temporary directory, then drives the FrontendFileTransferSimulation
 * action to send a 200000 byte file and an empty one. It checks that the transfer API records both
 * sizes in order and that no generated file is left in the system temporary directory.
 */
package com.jetbrains.thinclient

import com.intellij.openapi.actionSystem.ActionManager
import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulationApi
import com.jetbrains.thinclient.actions.internal.FrontendFileTransferSimulation
import kotlinx.coroutines.runBlocking
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class FileTransferSimulationTest {
  @Test
  fun generatedFilesAreTransferredThenDeleted(@TempDir dir: File) = runBlocking {
    Launcher.run(dir)
    val action = ActionManager.getInstance().getAction("FrontendFileTransferSimulation") as FrontendFileTransferSimulation
    val transfers = FileTransferSimulationApi.getInstance().transfers
    // Only the transfers added after this count are checked.
    val before = transfers.size
    action.launchTransfer(200_000).join()
    // an empty file is sent too
    action.launchTransfer(0).join()
    val sent = transfers.drop(before)
    assertEquals(listOf(200_000L, 0L), sent.map { it.size })
    sent.forEach { assertFalse(File(System.getProperty("java.io.tmpdir"), it.fileName).exists()) }
  }
}
