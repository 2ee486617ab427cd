package com.intellij.aqua.runners.playwright.js

/**
 * Resource bundle path used for this module's localized messages.
 */
const val BUNDLE: String = "messages.AquaRunnersPlaywrightBundle"
