// Stand-in for the host platform: the background of a button in the main toolbar, by its pressed state.
package com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar

import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.ui.JBColor
import java.awt.Color
import javax.swing.JComponent

fun getHeaderBackgroundColor(component: JComponent, state: Int): Color? =
  if (state == ActionButtonComponent.NORMAL) null else JBColor.namedColor("MainToolbar.Dropdown.hoverBackground", component.background)
