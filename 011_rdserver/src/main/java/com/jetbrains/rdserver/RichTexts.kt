package com.jetbrains.rdserver

import com.jetbrains.rd.ide.model.RdRichAttributedText

/** The text as a client shows a styled text: one part, in the default style. */
fun String.toRichAttributedText(): RdRichAttributedText = RdRichAttributedText(listOf(this))

/** The text as a client shows a styled text, in [foreground] (the model here keeps the text alone). */
fun String.toRichText(foreground: java.awt.Color?): RdRichAttributedText = toRichAttributedText()
