// Stand-in for the host platform: usage statistics of the IDE's life steps; nothing is sent here.
package com.intellij.featureStatistics.fusCollectors

object LifecycleUsageTriggerCollector {
  @JvmStatic
  fun onIdeStart() {}
}
