/*
 * Icon label that passes each mouse event to the dropdown after handling the event itself.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JLabel

internal class HostLabelDropdownIconLabelClosure(private val dropdown: HostLabelDropdown, icon: Icon) : JLabel(icon) {
    override fun processMouseEvent(e: MouseEvent) {
        super.processMouseEvent(e)
        dropdown.fixHoveringOnMainToolbar(e)
    }
}
