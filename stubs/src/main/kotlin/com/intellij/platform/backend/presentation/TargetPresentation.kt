// Stand-in for the host platform: how a target shows in lists and popups: its text.
package com.intellij.platform.backend.presentation

interface TargetPresentation {
  val presentableText: String

  class Builder internal constructor(private val presentableText: String) {
    fun presentation(): TargetPresentation = object : TargetPresentation {
      override val presentableText: String = this@Builder.presentableText
    }
  }

  companion object {
    @JvmStatic
    fun builder(presentableText: String): Builder = Builder(presentableText)
  }
}
