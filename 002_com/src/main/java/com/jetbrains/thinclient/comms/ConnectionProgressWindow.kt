package com.jetbrains.thinclient.comms

import java.awt.BorderLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JProgressBar

/** Shows the step that the client's connection is at. */
class ConnectionProgressWindow : JPanel(BorderLayout()) {
  private val step = JLabel()

  init {
    add(step, BorderLayout.NORTH)
    // The bar never shows a fraction done; only the step text above it tells how far the
    // connection has got.
    add(JProgressBar().apply { isIndeterminate = true }, BorderLayout.CENTER)
  }

  fun setStep(text: String) {
    step.text = text
  }
}
