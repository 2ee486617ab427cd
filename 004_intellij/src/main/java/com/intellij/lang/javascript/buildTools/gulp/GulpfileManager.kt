/*
 * Supplies the gulp steps of the shared structure manager: where gulpfiles are, which command
 * lists a gulpfile's tasks, and how that output becomes a GulpfileStructure. The package is
 * checked before any command is built.
 */
package com.intellij.lang.javascript.buildTools.gulp

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure
import com.intellij.lang.javascript.buildTools.base.JsbtStructureManager
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException
import com.intellij.lang.javascript.buildTools.base.JsbtUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The task names of a gulpfile. */
class GulpfileStructure(gulpfile: VirtualFile, private val taskNames: List<String>) : JsbtFileStructure(gulpfile) {
  override fun getTaskNames(): List<String> = taskNames
}

/**
 * Lists a gulpfile's tasks with the project's gulp package, whose command line prints them one a line.
 */
@Service(Service.Level.PROJECT)
class GulpfileManager(project: Project) : JsbtStructureManager<GulpfileStructure>(project) {
  override fun detectBuildfiles(): List<VirtualFile> = GulpService.getInstance(project).detectAllBuildfiles()

  override fun getLoaderArguments(buildfile: VirtualFile): List<String> {
    val gulp = GulpUtil.getGulpPackage(project, NodeJsInterpreterManager.getInstance(project).interpreter, buildfile)
    // A validation message aborts listing with an invalid-settings error for this gulpfile instead
    // of running a bad path.
    JsbtUtil.validatePackageDir(gulp, "Gulp package", GulpUtil.GULP.packageNames[0])?.let {
      throw JsbtTaskFetchException.newInvalidSettings(buildfile, listOf(it))
    }
    // Turning off colors keeps the output plain text, and gulp's working directory is set to the
    // gulpfile's folder.
    return listOf(GulpUtil.getGulpCliPath(gulp), "--no-color", "--gulpfile", buildfile.path, "--cwd", buildfile.parent.path,
                  "--tasks-simple")
  }

  override fun parse(buildfile: VirtualFile, stdout: String): GulpfileStructure =
    GulpfileStructure(buildfile, stdout.lines().map { it.trim() }.filter { it.isNotEmpty() })

  companion object {
    @JvmStatic
    fun getInstance(project: Project): GulpfileManager = project.getService(GulpfileManager::class.java)
  }
}
