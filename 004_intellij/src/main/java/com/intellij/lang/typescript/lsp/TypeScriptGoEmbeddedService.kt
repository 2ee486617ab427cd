package com.intellij.lang.typescript.lsp

import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.system.OS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.atomic.AtomicBoolean

/** The typescript-go binary that the IDE keeps for itself, in its system folder. */
@Service(Service.Level.APP)
class TypeScriptGoEmbeddedService(private val cs: CoroutineScope) {
  /**
   * True while a download runs, so that no second one starts at the same time.
   */
  private val downloading = AtomicBoolean()

  /**
   * The folder sits under the IDE's system path. It is shared by all projects, since this service
   * is application-level.
   */
  fun getEmbeddedTSGoTargetPath(): Path = Path.of(PathManager.getSystemPath(), "typescript-go")

  /**
   * Where the binary of this machine is downloaded from: the registry key `typescript.ts-go.embedded.url` with
   * `${platform}` and `${arch}` filled in; empty when no address is set.
   */
  val downloadUrl: String
    get() = Registry.stringValue("typescript.ts-go.embedded.url")
      .replace("\${platform}", tsGoPlatform.orEmpty()).replace("\${arch}", tsGoArch.orEmpty())

  val isDownloaded: Boolean
    get() = getBinaryExecutable(getEmbeddedTSGoTargetPath()) != null

  fun isUseEmbeddedTsGo(project: Project): Boolean =
    TypeScriptCompilerSettings.getSettings(project).versionType == TypeScriptCompilerSettings.TypeScriptCompilerVersionType.EMBEDDED_TS_GO

  /**
   * Fetches the binary into the target folder in the background, one download at a time; nothing happens when it is
   * there already, no address is set or the project is not trusted. A failed download leaves no binary behind.
   */
  fun downloadEmbeddedTSGo(project: Project): Job? {
    val url = downloadUrl
    // compareAndSet comes last, so the flag is claimed only when a download really starts. Claimed
    // earlier, it would stay set with no job to clear it.
    if (isDownloaded || url.isBlank() || !TrustedProjects.isProjectTrusted(project) || !downloading.compareAndSet(false, true)) return null
    return cs.launch(Dispatchers.IO) {
      // Windows needs the .exe suffix. Elsewhere the binary is plain `tsgo`.
      val target = getEmbeddedTSGoTargetPath().resolve(if (OS.CURRENT == OS.Windows) "tsgo.exe" else "tsgo")
      try {
        Files.createDirectories(target.parent)
        // The data goes to a `.part` file that is then moved into place, so the target name never
        // holds a half-written binary.
        val part = target.resolveSibling(target.fileName.toString() + ".part")
        URI(url).toURL().openStream().use { Files.copy(it, part, StandardCopyOption.REPLACE_EXISTING) }
        // Made executable before the move, so the binary can run as soon as it has its final name.
        part.toFile().setExecutable(true)
        Files.move(part, target, StandardCopyOption.REPLACE_EXISTING)
        logger<TypeScriptGoEmbeddedService>().info("Downloaded typescript-go to $target")
      }
      catch (e: IOException) {
        logger<TypeScriptGoEmbeddedService>().warn("Failed to download typescript-go from $url", e)
      }
      finally {
        // Cleared in finally, after success or failure, so a later call can try again.
        downloading.set(false)
      }
    }
  }

  companion object {
    @JvmStatic
    fun get(): TypeScriptGoEmbeddedService = service()
  }
}
