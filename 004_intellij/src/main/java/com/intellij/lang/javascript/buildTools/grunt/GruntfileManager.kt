/*
 * Grunt's structure manager. It runs the helper script grunt-tasks.js with the Gruntfile's path
 * and parses the JSON object on the last line of stdout into alias tasks and core tasks with their
 * targets. Running, caching by modification stamp and failure reporting come from
 * JsbtStructureManager.
 */
package com.intellij.lang.javascript.buildTools.grunt

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.javascript.HelperFilesLocator
import com.intellij.lang.javascript.buildTools.base.JsbtStructureManager
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.CatchingConsumer

/**
 * Lists a Gruntfile's tasks with the grunt that its folder resolves: the loader prints them as JSON on its last line.
 */
@Service(Service.Level.PROJECT)
class GruntfileManager(project: Project) : JsbtStructureManager<GruntfileStructure>(project) {
  override fun detectBuildfiles(): List<VirtualFile> = GruntService.getInstance(project).detectAllBuildfiles()

  /**
   * The script comes first, then the Gruntfile path. The base class runs these after node, in the
   * Gruntfile's folder.
   */
  override fun getLoaderArguments(buildfile: VirtualFile): List<String> =
    listOf(HelperFilesLocator.resolvePathForExecution("buildTools/grunt-tasks.js"), buildfile.path)

  override fun parse(buildfile: VirtualFile, stdout: String): GruntfileStructure {
    // Only the last line is parsed, so earlier printed lines are ignored. Trimming first keeps a
    // trailing newline from making that last line empty: "warn\n{...}\n" yields "{...}".
    val json = JsonParser.parseString(stdout.trim().lines().last()).asJsonObject
    val structure = GruntfileStructure(buildfile)
    // A missing array gives an empty list. A missing or JSON-null string gives null.
    fun JsonObject.strings(name: String) = get(name)?.asJsonArray?.map { it.asString }.orEmpty()
    fun JsonObject.string(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString
    for (item in json.getAsJsonArray("aliasTasks").map { it.asJsonObject }) {
      // The name is required. A task item without one throws.
      structure.aliasTasks += GruntAliasTask(structure, item.string("name")!!, item.string("info"), item.string("file"), item.strings("dependencies"))
    }
    for (item in json.getAsJsonArray("coreTasks").map { it.asJsonObject }) {
      val task = GruntCoreTask(structure, item.string("name")!!, item.string("info"), item.string("file"))
      // Each target gets its full name: target "css" of core task "watch" becomes "watch:css".
      item.strings("targets").mapTo(task.targetTasks) { GruntTargetTask(task, it) }
      structure.coreTasks += task
    }
    return structure
  }

  fun fetchGruntStructure(gruntfile: VirtualFile, consumer: CatchingConsumer<in GruntfileStructure, JsbtTaskFetchException>) =
    fetchStructure(gruntfile, consumer)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): GruntfileManager = project.getService(GruntfileManager::class.java)
  }
}
