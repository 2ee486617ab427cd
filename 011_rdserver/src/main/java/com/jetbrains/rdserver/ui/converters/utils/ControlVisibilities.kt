package com.jetbrains.rdserver.ui.converters.utils

import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.util.reactive.Property

/** Shows a control with [visibility]; the control's model holds only whether it is shown. */
internal fun Property<Boolean>.set(visibility: ControlVisibility) = set(visibility == ControlVisibility.Visible)
