/*
 * Offers exactly one downloadable Node.js interpreter, built once from a fixed version string, as
 * its whole interpreter list. Lookup by reference name matches only that entry's presentable name,
 * setInterpreters ignores its input, and the add dialog just returns the same instance. isActive
 * asks the local interpreter manager, so getInterpretersIfActive offers the download entry only
 * while no valid local interpreter exists.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterType
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.openapi.project.Project

class NodeDownloadableInterpreterType : NodeJsInterpreterType<NodeJsDownloadableInterpreter>() {
  private val myInterpreterToDownload = NodeJsDownloadableInterpreter(LATEST_LTS)

  override fun getName(): String = "download"

  override fun findByReferenceName(referenceName: String): NodeJsDownloadableInterpreter? {
    return if (referenceName == myInterpreterToDownload.presentableName) myInterpreterToDownload else null
  }

  override fun getInterpreters(): List<NodeJsDownloadableInterpreter> {
    return listOf(myInterpreterToDownload)
  }

  fun getInterpretersIfActive(): List<NodeJsDownloadableInterpreter> {
    return if (isActive) interpreters else emptyList()
  }

  val isActive: Boolean
    get() = !NodeJsLocalInterpreterManager.getInstance().hasValidInterpreters()

  /**
   * The list is fixed, so replacing it does nothing.
   */
  override fun setInterpreters(interpreters: List<NodeJsDownloadableInterpreter>) {}

  override fun isAvailable(): Boolean = true

  override fun showAddDialog(project: Project): NodeJsDownloadableInterpreter = myInterpreterToDownload

  companion object {
    private const val LATEST_LTS = "20.15.0" // TODO: make sure it's updated, use some remote source?

    /**
     * Shared instance that NodeJsDownloadableInterpreter.getType returns as its type.
     */
    @JvmStatic
    val instance = NodeDownloadableInterpreterType()
  }
}
