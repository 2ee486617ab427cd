package com.jetbrains.thinclient.unattendedHost.controlCenter

import javax.swing.Icon
import org.jetbrains.annotations.Nls

/** The host's status as the toolbar's host label shows it: its badge (none when there is no status) and tooltip. */
data class StatusLabelUpdate(val status: Icon?, @Nls val tooltip: String?)
