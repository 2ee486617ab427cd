/*
 * Decides whether the service-powered type engine is on through an A/B experiment, and records
 * that it was, once application-wide and once per project. recordServicePoweredTypesUsage first
 * sets the application property while the experiment is active. It then copies that flag into the
 * project's compiler settings state. wasServicePoweredTypeEngineEnabledByExperiment returns true
 * if either flag is set.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.InitialConfigImportState
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.experiment.ab.impl.ABExperimentOption
import com.intellij.ui.LicensingFacade

private const val SPTE_WAS_ENABLED_BY_EXPERIMENT_KEY = "javascript.spte.engine.was.enabled.by.experiment"

fun isServicePoweredTypeEngineEnabledByExperiment(): Boolean =
  ABExperimentOption.TYPESCRIPT_SERVICE_TYPES.isEnabled() && isNonCommercialLicense()

private fun isNonCommercialLicense(): Boolean {
  val facade = LicensingFacade.getInstance()
  return facade != null && isLicenseSuitableForExperiment(facade)
}

private fun isLicenseSuitableForExperiment(licensingFacade: LicensingFacade): Boolean {
  val metadata: String? = licensingFacade.metadata
  // The length check guards the index access, so null or short metadata gives false.
  return metadata != null && metadata.length > 10 && metadata[10] == 'F'
}

fun wasServicePoweredTypeEngineEnabledByExperiment(project: Project): Boolean =
  PropertiesComponent.getInstance().getBoolean(SPTE_WAS_ENABLED_BY_EXPERIMENT_KEY)
  || TypeScriptCompilerSettings.getSettings(project).state.useServicePoweredTypesWasEnabledByExperiment

fun recordServicePoweredTypesUsage(project: Project) {
  if (!(PropertiesComponent.getInstance().getBoolean(SPTE_WAS_ENABLED_BY_EXPERIMENT_KEY)) &&
      isServicePoweredTypeEngineEnabledByExperiment()
  ) {
    PropertiesComponent.getInstance().setValue(SPTE_WAS_ENABLED_BY_EXPERIMENT_KEY, true)
    // The tooltip appears only when the application flag is first set, and only for users who are
    // not new and have no manual override.
    if (!InitialConfigImportState.isNewUser() &&
        TypeScriptCompilerSettings.getSettings(project).useServicePoweredTypesManualOverride == null) {
      project.service<TypeScriptEngineWidgetPopupService>().showTooltip()
    }
  }

  // Runs independently of the block above, so a project opened after the application flag was
  // already set still gets its own state flag.
  if (!TypeScriptCompilerSettings.getSettings(project).state.useServicePoweredTypesWasEnabledByExperiment &&
      PropertiesComponent.getInstance().getBoolean(SPTE_WAS_ENABLED_BY_EXPERIMENT_KEY)
  ) {
    TypeScriptCompilerSettings.getSettings(project).state.useServicePoweredTypesWasEnabledByExperiment = true
  }
}
