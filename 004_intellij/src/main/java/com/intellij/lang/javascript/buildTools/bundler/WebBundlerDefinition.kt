package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.annotations.Nls

/**
 * A bundler whose config files are evaluated; its id names its notification group.
 */
abstract class WebBundlerDefinition {
  abstract val id: String

  @get:Nls
  abstract val presentation: String

  companion object {
    /**
     * JvmField makes EP_NAME a plain static field, so Java code reads it without going through
     * Companion.
     */
    @JvmField
    val EP_NAME: ExtensionPointName<WebBundlerDefinition> = ExtensionPointName.create("JavaScript.webBundlerDefinition")
  }
}
