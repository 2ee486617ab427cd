/*
 * Checks that the frontend's save listener sends nothing for a save made before a client session
 * is set, and queues an RdSaveSettingsRequest carrying the save task's two force flags on that
 * session's request executor for each save afterwards. The session is global state held in
 * ClientSessionHolder, so it is reset after each test.
 */
package com.jetbrains.thinclient

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.SaveAndSyncHandler
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdSaveSettingsRequest
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.document.listeners.FrontendSaveAndSyncHandlerListener
import com.jetbrains.thinclient.launch.ClientSessionHolder
import kotlinx.coroutines.runBlocking
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class SaveSyncTest {
  @AfterEach
  fun disconnect() {
    ClientSessionHolder.current = null
  }

  @Test
  fun savingOnTheFrontendAsksTheBackendToSave(@TempDir dir: File) = runBlocking {
    Launcher.run(dir)
    // The launcher must register exactly one listener of this type; single fails otherwise.
    val listener = Host.listeners["com.intellij.ide.SaveAndSyncHandler\$Listener"].orEmpty().filterIsInstance<FrontendSaveAndSyncHandlerListener>().single()
    val task = SaveAndSyncHandler.SaveTask(Host.project, forceSavingAllSettings = true)

    // not connected to a backend: nothing is sent
    listener.beforeSave(task, forceExecuteImmediately = false)
    // lastRequest is set even when nothing is sent, so joining it waits for that save to finish.
    listener.lastRequest!!.join()

    val session = object : ClientAppSession {
      override fun getClientId(): ClientId = ClientId("frontend")
    }
    ClientSessionHolder.current = session
    listener.beforeSave(task, forceExecuteImmediately = false)
    listener.lastRequest!!.join()
    listener.beforeSave(SaveAndSyncHandler.SaveTask(Host.project), forceExecuteImmediately = true)
    listener.lastRequest!!.join()

    val sent = FrontendAsyncRequestExecutor.getInstance(session).queuedRequests.map { it as RdSaveSettingsRequest }
    // The first save forces all settings but not immediate execution, the second does the reverse,
    // and the save made before the session appears nowhere.
    assertEquals(listOf(true to false, false to true), sent.map { it.forceSavingAllSettings to it.forceExecuteImmediately })
  }
}
