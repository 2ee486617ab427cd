package com.intellij.aqua.runners.cypress

import com.intellij.aqua.runners.js.core.JsTestRunSettings
import com.intellij.aqua.runners.js.core.JsTestRunSettingsBuilder

/**
 * Immutable settings of a Cypress run; the CLI options go to `cypress run` after the spec
 * selection.
 */
class CypressRunSettings private constructor(builder: Builder) : JsTestRunSettings<CypressRunSettings>(builder) {
  /**
   * The constructor is private, so settings are made only through this builder.
   */
  class Builder : JsTestRunSettingsBuilder<CypressRunSettings>() {
    override fun build(): CypressRunSettings = CypressRunSettings(this)
  }

  /**
   * The new builder carries every current value, so a copy changes only what the caller then sets.
   */
  override fun builder(): Builder = Builder().apply { copyFrom(this@CypressRunSettings) }
}
