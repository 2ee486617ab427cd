package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.path.isRegularFile
import kotlin.io.path.name
import kotlin.io.path.outputStream

/** Collects the client's own logs, for a log bundle that the host asks for. */
internal object ClientCollectLogsUtil {
  suspend fun collectLogsFromClient(project: Project): Path = coroutineScope {
    // Runs on the IO dispatcher, because it walks the log folder and copies files.
    val clientLogsJob = async(Dispatchers.IO, block = ClientCollectLogsUtilCollectLogsFromClientLogsClientLogsJobClosure1x1x1(project))
    clientLogsJob.await()
  }
}

/** Packs the files of the log folder into a zip file in the temporary folder. */
internal fun collectLocalLogs(project: Project): Path {
  // Each call makes a new temporary file, named with the project's name as a prefix; the caller
  // owns that file.
  val zip = Files.createTempFile("client-logs-${project.name}-", ".zip")
  val logDir = PathManager.getLogDir()
  ZipOutputStream(zip.outputStream()).use { out ->
    if (Files.isDirectory(logDir)) {
      Files.walk(logDir).use { files ->
        files.filter { it.isRegularFile() }.forEach { file ->
          out.putNextEntry(ZipEntry(logDir.relativize(file).toString().replace('\\', '/')))
          Files.copy(file, out)
          out.closeEntry()
        }
      }
    }
  }
  return zip
}
