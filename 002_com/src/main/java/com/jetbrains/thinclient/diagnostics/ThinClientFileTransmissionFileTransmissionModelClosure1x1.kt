package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.jetbrains.rd.ide.model.FileTransmissionModel

// Re-applies the registry settings to the transmission model whenever a watched registry value changes
class ThinClientFileTransmissionFileTransmissionModelClosure1x1 internal constructor(private val model: FileTransmissionModel) : RegistryValueListener {
    override fun afterValueChanged(value: RegistryValue) {
        ThinClientFileTransmission.setValuesFromRegistry(model)
    }
}
