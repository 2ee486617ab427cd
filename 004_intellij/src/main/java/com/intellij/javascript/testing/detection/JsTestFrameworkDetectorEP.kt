package com.intellij.javascript.testing.detection

import com.intellij.openapi.extensions.ExtensionPointName

/** One registration of a detector: its class and the version of its index data. */
class JsTestFrameworkDetectorEP(private val implementationClass: String?, val version: Int, val instance: JsTestFrameworkDetector) {
  fun getImplementationClassName(): String? = implementationClass

  companion object {
    /**
     * A missing or non-numeric version attribute counts as 0. The instance must implement
     * JsTestFrameworkDetector or the cast throws.
     */
    @JvmField
    val EP_NAME: ExtensionPointName<JsTestFrameworkDetectorEP> = ExtensionPointName.create("JavaScript.testFrameworkDetector") { attributes, instance ->
      JsTestFrameworkDetectorEP(attributes["implementationClass"], attributes["version"]?.toIntOrNull() ?: 0, instance as JsTestFrameworkDetector)
    }
  }
}
