/*
 * Looks up, for a tool window id and a client session, the first registered extractor that accepts
 * them, and that tool window's factory.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.wm.ToolWindowFactories
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode

/** Makes the view model of the tool windows it takes for a client session, in its mode. */
interface ToolWindowViewModelExtractor {
  val mode: ToolWindowExtractorMode

  fun isApplicable(toolWindowId: String, session: ClientProjectSession): Boolean

  companion object {
    val EP_NAME: ExtensionPointName<ToolWindowViewModelExtractor> = ExtensionPointName.create("com.jetbrains.rdserver.toolWindowViewModelExtractor")
  }
}

/**
 * The first extractor in the extension list that accepts the id and session wins; the result is
 * null when none does.
 */
internal fun findViewModelExtractor(id: String, session: ClientProjectSession): ToolWindowViewModelExtractor? =
  ToolWindowViewModelExtractor.EP_NAME.findFirstSafe { it.isApplicable(id, session) }

internal fun findToolWindowFactory(id: String): Any? = ToolWindowFactories.findFactory(id)
