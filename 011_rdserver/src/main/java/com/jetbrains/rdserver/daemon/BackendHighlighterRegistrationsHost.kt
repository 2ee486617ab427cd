package com.jetbrains.rdserver.daemon

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.jetbrains.rd.ide.model.HighlighterProperties
import com.jetbrains.rd.ide.model.TextAttributesKeyModel

/** The properties that the host gives a client's highlighters. */
object BackendHighlighterRegistrationsHost {
  /**
   * Every highlighter given default properties shares this layer.
   */
  private const val DEFAULT_LAYER = 3000

  /** The properties of a highlighter drawn with [key] that nothing else sets: the default layer, not greedy. */
  fun createDefaultProperties(key: TextAttributesKey): HighlighterProperties = HighlighterProperties(DEFAULT_LAYER, false, false)
}

/** The key as the client is sent it: by its external name. */
fun TextAttributesKey.toModel(): TextAttributesKeyModel = TextAttributesKeyModel(externalName)
