/*
 * Checks the experiment flags of the service-powered type engine while no licence turns the
 * experiment on. recordServicePoweredTypesUsage copies an application-wide property into the
 * project's TypeScript compiler settings only once that property is set. After the copy, the
 * project keeps reporting the experiment as enabled even when the property is removed again.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.ide.util.PropertiesComponent
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptServicePoweredTypeEngineExperimentTest {
  @Test
  fun `without a licence the experiment stays off and only an earlier record is copied into the project`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val state = TypeScriptCompilerSettings.getSettings(project).state
    val properties = PropertiesComponent.getInstance()
    // Removes any value left by earlier runs in this application, so the first checks start with
    // no record.
    properties.unsetValue("javascript.spte.engine.was.enabled.by.experiment")

    assertFalse(isServicePoweredTypeEngineEnabledByExperiment())
    recordServicePoweredTypesUsage(project)
    // With no application record, recording the usage leaves the project flag off.
    assertFalse(wasServicePoweredTypeEngineEnabledByExperiment(project))
    assertFalse(state.useServicePoweredTypesWasEnabledByExperiment)

    // the application recorded the experiment in an earlier run: the project takes the record over
    properties.setValue("javascript.spte.engine.was.enabled.by.experiment", true)
    recordServicePoweredTypesUsage(project)
    assertTrue(state.useServicePoweredTypesWasEnabledByExperiment)
    properties.unsetValue("javascript.spte.engine.was.enabled.by.experiment")
    // The property is gone, so this true answer must come from the project settings copied above.
    assertTrue(wasServicePoweredTypeEngineEnabledByExperiment(project))
  }
}
