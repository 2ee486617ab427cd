package com.intellij.javascript.nodejs.env

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

/** The .env files that set environment variables for the files of a project. */
@Service(Service.Level.PROJECT)
class DotEnvFileManager(private val project: Project) {
  /** A .env file and the variables it sets, in their order. */
  class EnvFileData(val file: VirtualFile, val envEntries: List<NodeEnvironmentEntry>)

  /** The .env files of [contextFile]'s folder (or of [contextFile] itself, a folder) and of the folders above it up to the project's folder, the nearest first. */
  fun findEnvs(contextFile: VirtualFile?): List<EnvFileData> {
    val result = mutableListOf<EnvFileData>()
    /**
     * A null contextFile gives an empty list.
     */
    var dir = if (contextFile?.isDirectory == true) contextFile else contextFile?.parent
    while (dir != null) {
      dir.findChild(".env")?.takeIf { !it.isDirectory }?.let { result += EnvFileData(it, parse(it)) }
      // Stops after the project's folder. A file outside it walks up to the file system root.
      if (dir.path == project.basePath) break
      dir = dir.parent
    }
    return result
  }

  /** The place in the nearest .env file that sets [envVarName] for [contextFile]; null when none does. */
  fun getNavigatable(envVarName: String, contextFile: VirtualFile): Navigatable? =
    findEnvs(contextFile).firstNotNullOfOrNull { data ->
      data.envEntries.find { it.envName == envVarName }?.let { OpenFileDescriptor(project, data.file, it.offset) }
    }

  companion object {
    /**
     * Names are letters, digits, '_', '.' or '-', and blanks around the value are cut. MULTILINE
     * anchors each line, so "export A = 'x'" gives A and 'x'.
     */
    private val LINE = Regex("""^[ \t]*(?:export[ \t]+)?([\w.-]+)[ \t]*=[ \t]*(.*?)[ \t]*$""", RegexOption.MULTILINE)

    @JvmStatic
    fun getInstance(project: Project): DotEnvFileManager = project.service()

    @JvmStatic
    fun convert(file: VirtualFile?, envs: Map<String, String>): List<NodeEnvironmentEntry> =
      envs.map { (name, value) -> NodeEnvironmentEntry(name, value, file) }

    /** The NAME=value lines of a .env file (an optional `export` before, quotes around the value dropped); comments and other lines are skipped. */
    private fun parse(file: VirtualFile): List<NodeEnvironmentEntry> =
      LINE.findAll(file.contentsToByteArray().decodeToString()).map {
        // Quotes come off only in matching pairs, double before single. The offset is the start of
        // the match, leading blanks included.
        NodeEnvironmentEntry(it.groupValues[1], it.groupValues[2].removeSurrounding("\"").removeSurrounding("'"), file, it.range.first)
      }.toList()
  }
}
