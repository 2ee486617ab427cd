// Stand-in for the collaborative-session plug-in: whether collaborative sessions can be hosted here.
package com.intellij.cwm.plugin.common

object CodeWithMeAvailabilityService {
  @Volatile
  var available: Boolean = true

  @JvmStatic
  fun isAvailable(): Boolean = available
}
