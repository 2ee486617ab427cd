package com.jetbrains.thinclient.settings.defaults

import com.intellij.configurationStore.defaults.DefaultSettingsHelper
import com.intellij.configurationStore.defaults.DefaultSettingsService
import com.intellij.ide.s.v
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThinClientDefaultSettingsService(private val coroutineScope: CoroutineScope) : DefaultSettingsService {


    companion object {
        // Marker that must be set for the controller path to be taken.
        @JvmStatic
        var marker: String? = ""
    }


    override fun restoreDefaultSettings(project: Project?) {
        // The controller restores on the EDT, any other process restores directly.
        if(marker!=null && FrontendProcessInfo.isController()) {
            coroutineScope.launch(Dispatchers.EDT, block = ThinClientDefaultSettingsServiceRestoreDefaultSettingsClosure(project))
        }
        else {
            DefaultSettingsHelper.restoreDefaultSettings(project)
        }
        if(v.s() == null) {
            marker = ""
        }
    }
}
