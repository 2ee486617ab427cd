/*
 * Reports one usage-statistics event per project describing how its JavaScript workspace is laid
 * out. getMetrics resolves the project's base directory and passes it to
 * JSProjectConfigurationFusInfoBuilder, which gathers the counts and flags. It then maps each
 * gathered value onto a field of the single registered "configuration" event. The field
 * definitions and that event live in the companion object, together with the event log group that
 * the platform reads through getGroup.
 */
package com.intellij.javascript.nodejs.monorepo

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil

internal class JSProjectConfigurationStateUsagesCollector : ProjectUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  override fun getMetrics(project: Project): Set<MetricEvent> {
    val root = ProjectUtil.guessProjectDir(project)
    // Without a usable directory nothing is scanned and an empty set is returned, so no
    // configuration event is logged for this project.
    if (root == null || !root.isValid) return emptySet()
    val fus = JSProjectConfigurationFusInfoBuilder(root, project).collect()
    // isMonorepo is derived rather than collected: a monorepoType of NONE gives false, and any
    // other type gives true.
    return setOf(
      configurationEvent.metric(
        hasRootPackageJson.with(fus.hasRootPackageJson),
        rootsCountField.with(fus.rootsCount),

        isMonorepoField.with(fus.monorepoType != JSMonorepoType.NONE),
        monorepoTypeField.with(fus.monorepoType),

        lernaJsonField.with(fus.hasLernaJson),
        nxJsonField.with(fus.hasNxJson),
        turboJsonField.with(fus.hasTurboJson),
        rushJsonField.with(fus.hasRushJson),

        totalPackageJsonFileCountField.with(fus.totalPackageJsonFiles),
        packagesCount.with(fus.packagesCount),

        tsconfigJsonCount.with(fus.tsconfigJsonCount),
        firstScanningDoneField.with(fus.isFirstScanningDone),

        isGitRootAboveField.with(fus.isGitRootAbove),
        isPackageJsonAboveField.with(fus.isPackageJsonAbove),
        isSubPackageOpenedField.with(fus.isSubPackageOpened),
      )
    )
  }

  /**
   * Asks the platform to call getMetrics under read access and in smart mode, that is, not while
   * indexes are being built.
   */
  override fun requiresReadAccess(): Boolean = true

  override fun requiresSmartMode(): Boolean = true

  companion object {
    private val GROUP = EventLogGroup("javascript.project.configuration", 3)

    private val hasRootPackageJson = EventFields.Boolean("root_package_json")
    private val rootsCountField = EventFields.LimitedInt("roots_count", 0..500)
    private val isMonorepoField = EventFields.Boolean("is_monorepo")
    /**
     * Enum values are logged by their presentableName rather than by their constant name.
     */
    private val monorepoTypeField = EventFields.Enum(
      "monorepo_type",
      JSMonorepoType::class.java
    ) { it.presentableName }
    private val lernaJsonField = EventFields.Boolean("lerna_json")
    private val nxJsonField = EventFields.Boolean("nx_json")
    private val turboJsonField = EventFields.Boolean("turbo_json")
    private val rushJsonField = EventFields.Boolean("rush_json")
    private val totalPackageJsonFileCountField = EventFields.LimitedInt("total_package_json_files", 0..500)
    private val packagesCount = EventFields.LimitedInt("packages_count", 0..500)
    private val tsconfigJsonCount = EventFields.LimitedInt("tsconfigs_count", 0..500)
    private val firstScanningDoneField = EventFields.Boolean("first_scanning_done")
    private val isGitRootAboveField = EventFields.Boolean("is_git_root_above")
    private val isPackageJsonAboveField = EventFields.Boolean("is_package_json_above")
    private val isSubPackageOpenedField = EventFields.Boolean("is_subpackage_opened")

    /**
     * Every field passed to metric in getMetrics must be one of those registered with this event.
     */
    private val configurationEvent = GROUP.registerVarargEvent(
      "configuration",  // NON-NLS
      hasRootPackageJson, rootsCountField,
      isMonorepoField, monorepoTypeField, lernaJsonField, nxJsonField, turboJsonField, rushJsonField,
      totalPackageJsonFileCountField, packagesCount, tsconfigJsonCount, firstScanningDoneField,
      isGitRootAboveField, isPackageJsonAboveField, isSubPackageOpenedField
    )
  }
}
