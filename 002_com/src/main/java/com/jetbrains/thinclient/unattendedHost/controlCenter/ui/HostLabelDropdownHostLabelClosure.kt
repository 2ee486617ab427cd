/*
 * Host label for the dropdown. In the new UI it takes the dropdown's insets as an empty border,
 * and it passes each mouse event to the dropdown after handling the event itself.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.ui.ExperimentalUI
import java.awt.event.MouseEvent
import javax.swing.BorderFactory
import javax.swing.JLabel

internal class HostLabelDropdownHostLabelClosure(private val dropdown: HostLabelDropdown) : JLabel() {
    init {
        if (ExperimentalUI.isNewUI()) {
            val insets = dropdown.newUiBorders
            border = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right)
        }
    }

    override fun processMouseEvent(e: MouseEvent) {
        super.processMouseEvent(e)
        dropdown.fixHoveringOnMainToolbar(e)
    }
}
