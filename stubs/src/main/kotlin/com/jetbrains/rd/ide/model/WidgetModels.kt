// Stand-in for the rd protocol model of the IDE: a status bar widget as a client shows it.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import javax.swing.Icon

class WidgetPresentationModel {
  val icon: Property<Icon?> = Property(null)
  val tooltip: Property<String?> = Property(null)
  val shortcut: Property<String?> = Property(null)
}

/** A widget that the client knows by id; it is told when its presentation changed. */
class PredefinedWidgetModel(val id: String) {
  val presentationChanged: Signal<Unit> = Signal()
}
