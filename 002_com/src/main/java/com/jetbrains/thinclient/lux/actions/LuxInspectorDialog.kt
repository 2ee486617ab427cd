/*
 * registerComponent adds a holder to the components list model and gives it its own event list
 * model, which it passes to a listener added to the holder's synchronizer. When the lifetime ends,
 * both are removed. selectedComponent drives isComponentSelected and createTextList.
 */
package com.jetbrains.thinclient.lux.actions

import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.layout.ComponentPredicate
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.lux.holders.LuxFrontendComponentHolder
import javax.swing.DefaultListModel
import javax.swing.JList

/** Lists the mirrored components, the events each one sent and the text drawn on the selected one. */
class LuxInspectorDialog(project: Project?) : DialogWrapper(project) {
  val selectedComponent = AtomicProperty<LuxFrontendComponentHolder?>(null)
  val components = DefaultListModel<LuxFrontendComponentHolder>()
  private val eventModels = HashMap<LuxFrontendComponentHolder, DefaultListModel<LxEvent>>()

  fun registerComponent(lifetime: Lifetime, holder: LuxFrontendComponentHolder) {
    val eventModel = DefaultListModel<LxEvent>()
    // Registering the same holder twice replaces its event model in the map, while components gets
    // a second entry.
    eventModels[holder] = eventModel
    holder.eventSynchronizer.addListener(lifetime, LuxInspectorDialogRegisterComponentClosure(eventModel))
    components.addElement(holder)
    lifetime.onTermination {
      components.removeElement(holder)
      eventModels.remove(holder)
      // Clears the selection only when it is the holder being removed; any other selection stays.
      if (selectedComponent.get() == holder) selectedComponent.set(null)
    }
  }

  /**
   * Null for a holder that was never registered or whose lifetime has ended.
   */
  fun eventsOf(holder: LuxFrontendComponentHolder): DefaultListModel<LxEvent>? = eventModels[holder]

  fun isComponentSelected(): ComponentPredicate = LuxInspectorDialogIsComponentSelectedClosure(this)

  /** The text drawn on the selected component while the host repaints it. */
  fun createTextList(): JList<String>? = selectedComponent.get()?.let { JList(LuxInspectorDialogCreateTextListClosure1x1x1x1(it)) }
}
