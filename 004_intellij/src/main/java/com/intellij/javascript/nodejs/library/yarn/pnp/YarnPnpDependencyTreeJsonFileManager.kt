/*
 * Writes the dependency tree JSON for each Yarn PnP file into a file under the IDE system
 * directory and remembers which file holds it. The mapping is persisted through getState and
 * loadState. A call to store reuses the mapped file when it still sits in the current directory
 * and can be read and written. Otherwise it writes a new uniquely named file and records that file
 * instead.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.SettingsCategory
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.xmlb.annotations.MapAnnotation
import com.intellij.util.xmlb.annotations.Tag
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name

/**
 * Keeps dependency tree JSON of Yarn PnP files on disk and remembers which file belongs to which PnP file.
 */
@State(
  name = "YarnPnpDependencyTreeJsonFileManager",
  storages = [Storage("other.xml", roamingType = RoamingType.DISABLED)],
  category = SettingsCategory.TOOLS,
  exportable = true
)
class YarnPnpDependencyTreeJsonFileManager : PersistentStateComponent<YarnPnpDependencyTreeJsonFileManager.AllPathsState> {
  /**
   * Keys are PnP file paths and values are JSON file paths, both as strings. The linked map keeps
   * insertion order, so getState exports entries in the order they were first added.
   */
  private val yarnPnpFileToDependencyTreeJsonMap: MutableMap<String, String> = linkedMapOf()

  @Throws(IOException::class)
  fun store(pnpFilePath: String, dependencyTreeJson: String): Path {
    val dependencyTreeJsonFilePath = yarnPnpFileToDependencyTreeJsonMap[pnpFilePath]?.let { Path.of(it) }
    val parentDir = getParentDir()
    // A mapped file is reused only if its parent equals the current system directory, so an entry
    // that points to an older location falls through to a new file.
    if (dependencyTreeJsonFilePath != null && dependencyTreeJsonFilePath.parent == parentDir) {
      try {
        val content = Files.readString(dependencyTreeJsonFilePath)
        try {
          // Skipping an identical write leaves the file untouched when the tree has not changed.
          if (content != dependencyTreeJson) {
            Files.writeString(dependencyTreeJsonFilePath, dependencyTreeJson)
          }
          return dependencyTreeJsonFilePath
        }
        catch (e: Exception) {
          // A read or write failure is only logged, and the code then falls through to
          // writeNewFile, whose own IOException reaches the caller.
          logger<YarnPnpDependencyTreeJsonFileManager>().info("Cannot write $dependencyTreeJsonFilePath for $pnpFilePath", e)
        }
      }
      catch (e: Exception) {
        logger<YarnPnpDependencyTreeJsonFileManager>().info("Cannot read $dependencyTreeJsonFilePath, pnpFile=$pnpFilePath " +
                                                            "(exists: ${Files.isRegularFile(dependencyTreeJsonFilePath)})")
      }
    }
    return writeNewFile(pnpFilePath, dependencyTreeJson)
  }

  private fun writeNewFile(pnpFilePath: String, dependencyTreeJson: String): Path {
    val parentDir = getParentDir()
    // The PnP file's directory name becomes the file prefix, for example /work/shop/.pnp.cjs gives
    // "shop-dependency-tree".
    val pnpFileRootDirName = Path.of(pnpFilePath).parent.name
    // A temp-style name keeps the files unique when two projects share the same directory name.
    val dependencyTreeJsonFilePath = FileUtil.createTempFile(parentDir.toFile(),
                                                             "$pnpFileRootDirName-dependency-tree",
                                                             null,
                                                             true,
                                                             false).toPath()
    Files.writeString(dependencyTreeJsonFilePath, dependencyTreeJson)
    // The map is updated only after a successful write, so a failed write keeps the previous
    // entry.
    yarnPnpFileToDependencyTreeJsonMap[pnpFilePath] = dependencyTreeJsonFilePath.toString()
    return dependencyTreeJsonFilePath
  }

  private fun getParentDir(): Path {
    return Path.of(PathManager.getSystemPath()).resolve("javascript/yarn-pnp-dependency-tree")
  }

  class AllPathsState {
    @Tag("pnp-file-to-dependency-tree-file-map")
    @MapAnnotation
    var pnpFileToDependencyTreeMap: Map<String, String>? = null
  }

  override fun getState(): AllPathsState {
    return AllPathsState().also {
      // An empty map is exported as null, so no map tag is saved.
      it.pnpFileToDependencyTreeMap = yarnPnpFileToDependencyTreeJsonMap.toMap().ifEmpty { null }
    }
  }

  override fun loadState(state: AllPathsState) {
    // Clearing first makes the loaded state replace the current entries rather than merge with
    // them.
    yarnPnpFileToDependencyTreeJsonMap.clear()
    yarnPnpFileToDependencyTreeJsonMap.putAll(state.pnpFileToDependencyTreeMap ?: emptyMap())
  }
}
