/*
 * Reports a per-project snapshot of the Node.js setup as a set of metric events for the state
 * statistics pipeline. getMetrics resolves the interpreter once, then reuses it for the type id,
 * for the version, for comparing against a Node version file, and for finding and versioning the
 * package manager. Unlike the startup counter, its nvmrc event records whether versions match, and
 * its package-manager event carries the manager's version and a Yarn PnP flag instead of
 * yarn.lock. The package-manager event is variadic, so its values are passed as field-value pairs.
 */
package com.intellij.javascript.nodejs.interpreter.fus

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.BooleanEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId3
import com.intellij.internal.statistic.eventLog.events.PrimitiveEventField
import com.intellij.internal.statistic.eventLog.events.StringEventField
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterType
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpManager
import com.intellij.javascript.nodejs.npm.NpmManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Version

internal class NodeInterpreterAndPackageManagerStateUsagesCollector : ProjectUsagesCollector() {
  /**
   * Class properties also initialise in declaration order, so GROUP must stay above the
   * registrations that use it.
   */
  private val GROUP = EventLogGroup("node.js.interpreter.and.package.manager.state", 3)

  private val interpreterTypeField: StringEventField = EventFields.StringValidatedByCustomRule("type", NodeInterpreterTypeValidator::class.java)
  private val interpreterEvent: EventId3<Boolean, String, Version> =
    GROUP.registerEvent("interpreter",
                        EventFields.Boolean("is_node_from_path"),
                        interpreterTypeField,
                        EventFields.VersionByObject)

  /**
   * The first flag repeats the node-from-PATH check for the project interpreter. The second is
   * true only when both versions are known and equal. The third records whether the version file's
   * interpreter resolved.
   */
  private val nvmrcEvent: EventId3<Boolean, Boolean, Boolean> =
    GROUP.registerEvent("nvmrc",
                        EventFields.Boolean("project_interpreter_uses_node_from_path"),
                        EventFields.Boolean("project_interpreter_and_nvmrc_have_same_version"),
                        EventFields.Boolean("nvmrc_version_installed"))

  private val packageManagerNameField: StringEventField = EventFields.String("name", PACKAGE_MANAGERS)
  private val packageManagerResolvedField: BooleanEventField = EventFields.Boolean("resolved")
  private val packageManagerVersionField: PrimitiveEventField<Version> = EventFields.VersionByObject
  private val yarnPnpField: BooleanEventField = EventFields.Boolean("yarn_pnp")

  /**
   * Because this is a variadic event, getMetrics supplies values as `field with value` pairs
   * rather than as positional arguments.
   */
  private val packageManagerEvent: VarargEventId =
    GROUP.registerVarargEvent("package.manager",
                              packageManagerNameField,
                              packageManagerResolvedField,
                              packageManagerVersionField,
                              yarnPnpField)

  override fun getGroup(): EventLogGroup = GROUP

  /**
   * The result always holds the interpreter and package-manager events, and holds the nvmrc event
   * only when a version file exists, so it contains two or three events.
   */
  override fun getMetrics(project: Project): Set<MetricEvent> {
    val result = hashSetOf<MetricEvent>()

    // interpreter
    val interpreterRef = NodeJsInterpreterManager.getInstance(project).interpreterRef
    val interpreter = interpreterRef.resolve(project)
    // This version is reused below by getNvmrcStatus to decide whether the versions match.
    val interpreterVersion = interpreter?.getVersionSync(project)
    result += interpreterEvent.metric(NodeJsLocalInterpreterType.isNodeFromPathRef(interpreterRef),
                                      interpreter.getTypeId(),
                                      interpreterVersion.toVersion())

    // nvmrc
    val nvmrcFileInfo = NodeJsLocalInterpreterManager.findNodeVersionFileInfo(project)
    if (nvmrcFileInfo != null) {
      // If the project interpreter's version is null, matched is false even when the file's
      // interpreter is installed.
      val nvmrcStatus = getNvmrcStatus(nvmrcFileInfo, interpreterVersion, project)
      result += nvmrcEvent.metric(NodeJsLocalInterpreterType.isNodeFromPathRef(interpreterRef),
                                  nvmrcStatus.matched,
                                  nvmrcStatus.installed)
    }

    // package manager
    val npmManager = NpmManager.getInstance(project)
    val packageRef = npmManager.packageRef
    val packageManagerName = getPackageManagerName(packageRef)
    val packageManagerPkg = npmManager.getPackage(interpreter)
    // Can block for up to one second, and is null when no package was found or the version lookup
    // fails or times out.
    val packageManagerVersion = getPackageManagerVersion(interpreter, packageManagerPkg, project)

    val yarnPnP = YarnPnpManager.getInstance(project).hasPnpFiles()

    // toVersion keeps only the major, minor and patch parts, and a null version passes through as
    // null.
    result += packageManagerEvent.metric(packageManagerNameField with packageManagerName,
                                         packageManagerResolvedField with (packageManagerPkg != null),
                                         packageManagerVersionField with packageManagerVersion.toVersion(),
                                         yarnPnpField with yarnPnP)

    return result
  }
}
