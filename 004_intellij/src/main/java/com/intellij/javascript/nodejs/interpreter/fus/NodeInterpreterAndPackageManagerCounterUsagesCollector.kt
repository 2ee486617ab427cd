/*
 * Collects startup statistics about a project's Node.js setup and logs them as counter events each
 * time triggerOnProjectStartup is called. It logs three events in order: the configured
 * interpreter, a Node version file when one exists, and the package manager. The interpreter is
 * resolved once, and that same object is passed to the package lookup. The event group and every
 * event are created when the singleton is initialised, so log calls only supply values. Name, type
 * and version logic comes from the shared top-level helpers in this package.
 */
package com.intellij.javascript.nodejs.interpreter.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.BooleanEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.eventLog.events.EventId3
import com.intellij.internal.statistic.eventLog.events.StringEventField
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterType
import com.intellij.javascript.nodejs.npm.NpmManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Version

object NodeInterpreterAndPackageManagerCounterUsagesCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  /**
   * Object properties initialise in declaration order, so GROUP has to stay above every
   * registerEvent call; if it moved below them, it would still be null when they run.
   */
  private val GROUP = EventLogGroup("node.js.interpreter.and.package.manager.on.startup", 2)

  /**
   * The type value is checked by a custom validator class rather than a fixed list; the strings
   * come from getTypeId.
   */
  private val interpreterTypeField: StringEventField = EventFields.StringValidatedByCustomRule("type", NodeInterpreterTypeValidator::class.java)
  /**
   * Values must be passed to log in this field order: the node-from-PATH flag, the type id, then
   * the version.
   */
  private val interpreterEvent: EventId3<Boolean, String, Version> =
    GROUP.registerEvent("interpreter",
                        EventFields.Boolean("is_node_from_path"),
                        interpreterTypeField,
                        EventFields.VersionByObject)

  private val nvmrcEvent: EventId1<Boolean> =
    GROUP.registerEvent("nvmrc",
                        EventFields.Boolean("nvmrc_version_installed"))

  /**
   * The allowed names are the four entries of PACKAGE_MANAGERS.
   */
  private val packageManagerNameField: StringEventField = EventFields.String("name", PACKAGE_MANAGERS)
  private val packageManagerResolvedField: BooleanEventField = EventFields.Boolean("resolved")

  private val packageManagerEvent: EventId3<String, Boolean, Boolean> =
    GROUP.registerEvent("package.manager",
                        packageManagerNameField,
                        packageManagerResolvedField,
                        EventFields.Boolean("yarn_lock"))

  /**
   * Blocks while the interpreter version is fetched through getVersionSync, and an unresolved
   * interpreter is still logged as type "unresolved" with a null version.
   */
  fun triggerOnProjectStartup(project: Project) {
    // interpreter
    val interpreterRef = NodeJsInterpreterManager.getInstance(project).interpreterRef
    val interpreter = interpreterRef.resolve(project)
    // The version is null when no interpreter resolved, and also when getVersionSync has no
    // permission, times out or fails.
    val interpreterVersion = interpreter?.getVersionSync(project)
    interpreterEvent.log(project,
                         NodeJsLocalInterpreterType.isNodeFromPathRef(interpreterRef),
                         interpreter.getTypeId(),
                         interpreterVersion.toVersion())

    // nvmrc
    val nvmrcFileInfo = NodeJsLocalInterpreterManager.findNodeVersionFileInfo(project)
    // The nvmrc event is logged only when a Node version file is found; otherwise nothing is
    // logged for it.
    if (nvmrcFileInfo != null) {
      // Only whether an interpreter can be resolved from the file's content is recorded; the
      // second argument is passed unchanged.
      val nvmrcInterpreter = NodeJsLocalInterpreterManager.resolveNvmRcInterpreter(nvmrcFileInfo.fileContent, 0)
      nvmrcEvent.log(project, nvmrcInterpreter != null)
    }

    // package manager
    val npmManager = NpmManager.getInstance(project)
    val packageRef = npmManager.packageRef
    // The name can be null when a constant package path matches no known manager.
    val packageManagerName = getPackageManagerName(packageRef)
    // The package is looked up against the same interpreter resolved above, and "resolved" records
    // whether that lookup returned a package.
    val packageManagerPkg = npmManager.getPackage(interpreter)

    val yarnLock = hasYarnLock(project)
    packageManagerEvent.log(project,
                            packageManagerName,
                            packageManagerPkg != null,
                            yarnLock)
  }

  /**
   * Looks only in the guessed project root. It returns false when no root can be guessed, when
   * there is no child named yarn.lock, or when that child is a directory.
   */
  private fun hasYarnLock(project: Project): Boolean {
    val projectDir = ProjectUtil.guessProjectDir(project) ?: return false
    val yarnLockFile = projectDir.findChild("yarn.lock")
    return yarnLockFile != null && !yarnLockFile.isDirectory
  }
}
