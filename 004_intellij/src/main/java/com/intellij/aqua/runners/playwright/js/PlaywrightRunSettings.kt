package com.intellij.aqua.runners.playwright.js

import com.intellij.aqua.runners.js.core.JsTestRunSettings
import com.intellij.aqua.runners.js.core.JsTestRunSettingsBuilder

/**
 * Immutable settings of a Playwright run; the CLI options go to `playwright test` after the test
 * selection.
 */
class PlaywrightRunSettings private constructor(builder: Builder) : JsTestRunSettings<PlaywrightRunSettings>(builder) {
  class Builder : JsTestRunSettingsBuilder<PlaywrightRunSettings>() {
    override fun build(): PlaywrightRunSettings = PlaywrightRunSettings(this)
  }

  /**
   * The new builder carries every current value, so a copy changes only what the caller then sets.
   */
  override fun builder(): Builder = Builder().apply { copyFrom(this@PlaywrightRunSettings) }
}
