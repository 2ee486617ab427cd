/*
 * bind first copies the registry's chunk size into the model, then adds a listener on that
 * registry key whose registration is tied to parent.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.ide.model.FileTransmissionModel

// Keeps the client's file transmission model at the values the registry holds
object ThinClientFileTransmission {
  private const val CHUNK_SIZE_KEY = "thinclient.file.transmission.chunk.size"
  private const val DEFAULT_CHUNK_SIZE = 1024 * 1024

  fun bind(model: FileTransmissionModel, parent: Disposable) {
    setValuesFromRegistry(model)
    Registry.get(CHUNK_SIZE_KEY).addListener(ThinClientFileTransmissionFileTransmissionModelClosure1x1(model), parent)
  }

  fun setValuesFromRegistry(model: FileTransmissionModel) {
    // If the key is missing, the model gets the default of 1048576.
    model.chunkSize = Registry.intValue(CHUNK_SIZE_KEY, DEFAULT_CHUNK_SIZE)
  }
}
