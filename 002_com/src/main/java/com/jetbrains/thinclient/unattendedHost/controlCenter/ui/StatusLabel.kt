package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import javax.swing.Icon
import javax.swing.JLabel
import org.jetbrains.annotations.Nls

/** The host label's status badge: shown while there is a status. */
internal abstract class StatusLabel : JLabel() {
    fun updateStatus(status: Icon?, @Nls tooltip: String?) {
        icon = status
        toolTipText = tooltip
        // Hidden whenever there is no icon, even when a tooltip is set.
        isVisible = status != null
    }
}
