// Stand-in for the rd protocol model of the IDE: a text in parts, each with its own style (here only its text).
package com.jetbrains.rd.ide.model

class RdRichAttributedText(val parts: List<String>)
