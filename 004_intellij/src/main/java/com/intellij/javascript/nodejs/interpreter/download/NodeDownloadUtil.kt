/*
 * Builds Node.js distribution URLs for the current OS and CPU, downloads the archive into a cache
 * under the IDE config directory, extracts it into a folder for that version and checks that the
 * node binary ended up where expected. getUrl chooses the platform suffix and rejects unsupported
 * combinations before anything is fetched. downloadAndExtract chains getUrl, the cache path, the
 * download, extraction with the top-level folder stripped, and interpreter validation.
 * isDownloaded recognises interpreters stored under the versions folder.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.templates.github.DownloadUtil
import com.intellij.util.PathUtil
import com.intellij.util.io.Decompressor
import com.intellij.util.system.CpuArch
import com.intellij.util.text.SemVer
import java.io.IOException
import java.nio.file.InvalidPathException
import java.nio.file.Path

object NodeDownloadUtil {
  fun getVersionsFolder(): String {
    return PathManager.getConfigPath() + "/node/versions"
  }

  /**
   * Each version gets its own subfolder named by its raw text, so 20.15.0 goes to
   * <config>/node/versions/20.15.0.
   */
  fun getDownloadLocation(version: SemVer): String {
    return getVersionsFolder() + "/" + version.rawVersion
  }

  @Throws(IOException::class)
  private fun getDownloadCacheArchiveFile(url: String): Path {
    // The cache name is the URL's file name, so each version and platform gets a separate archive.
    // A name that can't form a path is reported as IOException.
    val pathString = PathManager.getConfigPath() + "/node/download_cache/" + PathUtil.getFileName(url)
    try {
      return Path.of(pathString)
    }
    catch (e: InvalidPathException) {
      throw IOException("Invalid download cache file: $pathString", e)
    }
  }

  @Throws(UnsupportedDownloadNodePlatformException::class)
  fun getUrl(version: SemVer): String {
    // Mac on Arm64 needs at least 16.0.0 and Windows on Arm64 at least 19.9.0. Any other OS and
    // CPU pair not listed is rejected.
    val arch: String = when {
      SystemInfo.isMac && CpuArch.isIntel64() -> "darwin-x64"
      SystemInfo.isMac && CpuArch.isArm64() -> {
        if (!version.isGreaterOrEqualThan(16, 0, 0)) {
          val errorText = JavaScriptBundle.message("node.download.supported_later.platform",
                                                   SystemInfo.OS_NAME, CpuArch.CURRENT, "16.0.0")
          throw UnsupportedDownloadNodePlatformException(errorText, version)
        }
        "darwin-arm64"
      }
      SystemInfo.isLinux && CpuArch.isIntel32() -> "linux-x86"
      SystemInfo.isLinux && CpuArch.isIntel64() -> "linux-x64"
      SystemInfo.isLinux && CpuArch.isArm64() -> "linux-arm64"
      SystemInfo.isWindows && CpuArch.isIntel32() -> "win-x86"
      SystemInfo.isWindows && CpuArch.isIntel64() -> "win-x64"
      SystemInfo.isWindows && CpuArch.isArm64() -> {
        if (!version.isGreaterOrEqualThan(19, 9, 0)) {
          val errorText = JavaScriptBundle.message("node.download.supported_later.platform",
                                                   SystemInfo.OS_NAME, CpuArch.CURRENT, "19.9.0")
          throw UnsupportedDownloadNodePlatformException(errorText, version)
        }
        "win-arm64"
      }
      else -> {
        val errorText = JavaScriptBundle.message("node.download.unsupported.platform", SystemInfo.OS_NAME, CpuArch.CURRENT)
        throw UnsupportedDownloadNodePlatformException(errorText, version)
      }
    }
    val fileNameWithoutExtension = "node-v" + version.rawVersion + "-" + arch
    val extension = if (SystemInfo.isWindows) "zip" else "tar.gz"
    return "https://nodejs.org/dist/v" + version.rawVersion + "/" + fileNameWithoutExtension + "." + extension
  }

  @Throws(UnsupportedDownloadNodePlatformException::class, IOException::class)
  fun downloadAndExtract(version: SemVer, downloadLocation: Path): NodeJsLocalInterpreter {
    val url = getUrl(version)
    val archive = getDownloadCacheArchiveFile(url)
    DownloadUtil.downloadAtomically(ProgressManager.getGlobalProgressIndicator(), url, archive.toFile())

    // The decompressor follows the extension that getUrl chose from the OS.
    val decompressor = if (url.endsWith(".zip")) {
      Decompressor.Zip(archive)
    } else {
      Decompressor.Tar(archive)
    }
    // Stripping the prefix from entry paths puts the archive contents directly into
    // downloadLocation instead of a nested folder, which the binary lookup below relies on.
    decompressor
      .removePrefixPath(NodeDownloadUtil.guessTopLevelDirName(url))
      .extract(downloadLocation)

    // On Windows node.exe sits at the root. Other platforms use bin/node.
    val binDir = if (SystemInfo.isWindows) downloadLocation else downloadLocation.resolve("bin")
    val binFileName = if (SystemInfo.isWindows) "node.exe" else "node"
    val binFile = binDir.resolve(binFileName)
    val interpreter = NodeJsLocalInterpreter(binFile.toString())
    // A missing or unusable binary is logged and raised as IOException, so it fails the same way a
    // download error does.
    if (!interpreter.isValid) {
      thisLogger().warn("Invalid executable: " + interpreter.interpreterSystemDependentPath)
      throw IOException(JavaScriptBundle.message("node.download.cannot_find_interpreter.error"))
    }
    return interpreter
  }

  /**
   * Removes the same extension getUrl appended, based on the same OS check, so
   * node-v20.15.0-linux-x64.tar.gz becomes node-v20.15.0-linux-x64.
   */
  private fun guessTopLevelDirName(url: String): String {
    val fileName = PathUtil.getFileName(url)
    val extension = if (SystemInfo.isWindows) ".zip" else ".tar.gz"
    return fileName.removeSuffix(extension)
  }

  /**
   * Compares both paths in system-independent form so that separator differences on Windows don't
   * break the prefix test. Non-local interpreters are never counted as downloaded.
   */
  fun isDownloaded(interpreter: NodeJsInterpreter): Boolean =
    interpreter is NodeJsLocalInterpreter &&
    interpreter.interpreterSystemIndependentPath.startsWith(FileUtil.toSystemIndependentName(getVersionsFolder()))
}
