// Stand-in for the rd models of the remote-development platform: a text attributes key and a highlighter's
// properties as the client is sent them.
package com.jetbrains.rd.ide.model

data class TextAttributesKeyModel(val externalName: String)

data class HighlighterProperties(val layer: Int, val isGreedyToLeft: Boolean, val isGreedyToRight: Boolean)
