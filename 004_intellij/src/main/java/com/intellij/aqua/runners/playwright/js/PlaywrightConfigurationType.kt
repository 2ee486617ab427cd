package com.intellij.aqua.runners.playwright.js

import com.intellij.execution.configurations.ConfigurationTypeUtil

/**
 * Display name of the configuration type.
 */
const val NAME: String = "Playwright"

/**
 * Looked up on every access rather than stored.
 */
val PLAYWRIGHT_CONFIGURATION_TYPE_INSTANCE: PlaywrightConfigurationType
  get() = ConfigurationTypeUtil.findConfigurationType(PlaywrightConfigurationType::class.java)
