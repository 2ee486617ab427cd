/*
 * Binds a FileTransmissionModel to the chunk size registry key for the life of a session
 * disposable, and checks that the model follows a registry change and its revert until the session
 * is disposed.
 */
package com.jetbrains.thinclient

import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.ide.model.FileTransmissionModel
import com.jetbrains.thinclient.diagnostics.ThinClientFileTransmission
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FileTransmissionSettingsTest {
  @Test
  fun modelFollowsTheRegistryWhileBound() {
    val session = Disposer.newDisposable()
    val model = FileTransmissionModel()
    ThinClientFileTransmission.bind(model, session)
    assertEquals(1024 * 1024, model.chunkSize)
    val setting = Disposer.newDisposable()
    Registry.get("thinclient.file.transmission.chunk.size").setValue("4096", setting)
    assertEquals(4096, model.chunkSize)
    Disposer.dispose(setting)
    // Disposing the setting's disposable restores the key's default, 1048576, and the model
    // follows.
    assertEquals(1024 * 1024, model.chunkSize)
    Disposer.dispose(session)
    val later = Disposer.newDisposable()
    Registry.get("thinclient.file.transmission.chunk.size").setValue("512", later)
    // Once the session is disposed the binding is gone, so 512 is not taken.
    assertEquals(1024 * 1024, model.chunkSize)
    Disposer.dispose(later)
  }
}
