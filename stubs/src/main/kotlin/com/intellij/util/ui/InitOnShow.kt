// Stand-in for the host platform: runs a suspending initializer once a component is first shown.
package com.intellij.util.ui

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener
import javax.swing.JComponent

/**
 * Launches block on Dispatchers.Default at once if the component is showing, else on its first
 * becoming shown.
 */
fun initOnShow(component: JComponent, debugName: String, block: suspend CoroutineScope.() -> Unit) {
  val start = { CoroutineScope(Dispatchers.Default + CoroutineName(debugName)).launch(block = block) }
  if (component.isShowing) {
    start()
    return
  }
  component.addHierarchyListener(object : HierarchyListener {
    override fun hierarchyChanged(e: HierarchyEvent) {
      if (e.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() != 0L && component.isShowing) {
        component.removeHierarchyListener(this)
        start()
      }
    }
  })
}
