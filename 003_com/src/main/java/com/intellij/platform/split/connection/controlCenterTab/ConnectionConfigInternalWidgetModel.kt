/*
 * Declares the data behind the connection configuration tab: an enablement flag, panel state, ping
 * readings and delays, transport and wire status text and the editable settings, with calls that
 * start updates for a lifetime and reset the configuration.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.IPropertyView
import kotlin.time.DurationUnit

/** What the connection configuration tab shows and edits; the side that shows the tab provides it. */
interface ConnectionConfigInternalWidgetModel {
  val enabledProperty: Property<Boolean?>
  val componentState: ConnectionConfigInternalWidgetState
  val pingsDirectProperty: IPropertyView<String>
  val pingUiProperty: IPropertyView<String>
  /**
   * Each delay is held as amount text and a separate unit, as in ConnectionConfigDurationProperty.
   */
  val delayPingDirectProperty: ConnectionConfigDurationProperty
  val delayPingUiProperty: ConnectionConfigDurationProperty
  val transportSpeedStateProperty: IPropertyView<String>
  val wireConnectionStateProperty: IPropertyView<String>
  val connectionConfigProperties: List<ConnectionConfigProperty<*>>

  fun subscribeOnProxyState(lifetime: Lifetime)

  fun startWireStatsUpdater(lifetime: Lifetime)

  fun resetConfiguration()

  companion object {
    // The units a duration setting may be chosen in, in this order.
    val durationUnitValues: List<DurationUnit> = listOf(DurationUnit.MILLISECONDS, DurationUnit.SECONDS, DurationUnit.MINUTES)
  }
}
