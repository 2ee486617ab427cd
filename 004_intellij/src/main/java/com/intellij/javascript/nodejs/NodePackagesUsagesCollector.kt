/*
 * Reports one usage metric for each installed Node package name and version found next to the
 * project's node_modules directories. The directory manager is obtained inside a read action. The
 * parent of each node_modules directory is then listed through the installed-packages provider,
 * and every package becomes a node_package event whose name is checked by
 * NodePackagesValidationRule.
 */
package com.intellij.javascript.nodejs

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId2
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
import com.intellij.javascript.nodejs.settings.NodeInstalledPackagesProvider
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project

class NodePackagesUsagesCollector : ProjectUsagesCollector() {

  private val GROUP = EventLogGroup("node.packages", 8)
  private val NODE_PACKAGES: EventId2<String?, String?> = GROUP.registerEvent("node_package",
                                                  EventFields.StringValidatedByCustomRule("name", NodePackagesValidationRule::class.java),
                                                  EventFields.Version)

  override fun getGroup() = GROUP

  override fun getMetrics(project: Project): Set<MetricEvent> {
    val manager = ReadAction.compute<NodeModulesDirectoryManager, RuntimeException> {
      NodeModulesDirectoryManager.getInstance(project)
    }
    val installed = NodeInstalledPackagesProvider.getInstance()
    // The HashSet drops equal events, so a package with the same name and version under two
    // directories is reported once.
    return manager.nodeModulesDirs
      .flatMapTo(ArrayList()) { dir -> installed.listInstalledPackages(dir.toNioPath().parent, null) }
      .mapTo(HashSet()) { NODE_PACKAGES.metric(it.name, it.version) }
  }
}
