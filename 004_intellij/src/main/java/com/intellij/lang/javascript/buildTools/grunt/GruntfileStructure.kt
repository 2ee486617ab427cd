package com.intellij.lang.javascript.buildTools.grunt

import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.tree.DefaultMutableTreeNode

/**
 * The tasks of a Gruntfile: alias tasks, which run other tasks, and core tasks with their targets, in the order the
 * Gruntfile registers them.
 */
class GruntfileStructure(gruntfile: VirtualFile) : JsbtFileStructure(gruntfile) {
  val aliasTasks: MutableList<GruntAliasTask> = mutableListOf()
  val coreTasks: MutableList<GruntCoreTask> = mutableListOf()

  /**
   * Each core task is followed by its targets, e.g. alias "default", then "watch", "watch:css",
   * "watch:js".
   */
  override fun getTaskNames(): List<String> =
    aliasTasks.map { it.name } + coreTasks.flatMap { listOf(it.name) + it.targetTasks.map { target -> target.name } }

  /** A core task's target is found by its full name, such as "watch:css". */
  fun findTaskByName(name: String): GruntTask? =
    aliasTasks.find { it.name == name }
    ?: coreTasks.find { it.name == name }
    ?: coreTasks.find { name.startsWith(it.name + ":") }?.targetTasks?.find { it.name == name }

  companion object {
    @JvmStatic
    fun getUserObject(node: DefaultMutableTreeNode?): GruntfileStructure? = node?.userObject as? GruntfileStructure
  }
}

/** A task of a Gruntfile; [filePath] is the file that registers it. */
abstract class GruntTask(val structure: GruntfileStructure, val name: String, val info: String?, val filePath: String?) {
  companion object {
    @JvmStatic
    fun getUserObject(node: DefaultMutableTreeNode?): GruntTask? = node?.userObject as? GruntTask

    /** The task and all that running it runs: an alias's tasks and a core task's targets, each once; unknown names are skipped. */
    @JvmStatic
    fun listAllDependentTasksFor(task: GruntTask): Collection<GruntTask> {
      // Insertion order keeps the order in which tasks are reached. A failed add ends that branch,
      // so aliases that name each other stop instead of recursing forever.
      val result = LinkedHashSet<GruntTask>()
      fun add(t: GruntTask) {
        if (!result.add(t)) return
        when (t) {
          is GruntAliasTask -> t.dependencies.forEach { t.structure.findTaskByName(it)?.let(::add) }
          is GruntCoreTask -> t.targetTasks.forEach(::add)
        }
      }
      add(task)
      return result
    }
  }
}

class GruntAliasTask(structure: GruntfileStructure, name: String, info: String?, filePath: String?, val dependencies: List<String>)
  : GruntTask(structure, name, info, filePath)

class GruntCoreTask(structure: GruntfileStructure, name: String, info: String?, filePath: String?)
  : GruntTask(structure, name, info, filePath) {
  val targetTasks: MutableList<GruntTargetTask> = mutableListOf()
}

/**
 * Shares the core task's info and file. Its name is the core task's name, ':', then the target
 * name.
 */
class GruntTargetTask(val coreTask: GruntCoreTask, val targetName: String)
  : GruntTask(coreTask.structure, coreTask.name + ":" + targetName, coreTask.info, coreTask.filePath)
