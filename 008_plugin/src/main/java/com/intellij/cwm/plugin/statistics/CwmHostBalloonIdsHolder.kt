/*
 * Reports the value strings of CWMHostNotifications.DisplayId as balloon ids, building a new
 * mutable list on each getBalloonIds call.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.cwm.plugin.ui.CWMHostNotifications
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder

class CwmHostBalloonIdsHolder: BalloonIdsHolder {
  override fun getBalloonIds(): MutableList<String> {
    return (CWMHostNotifications.DisplayId.values().map { it.value }).toMutableList()
  }
}
