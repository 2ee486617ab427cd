// Stand-in for the remote-development platform: sends files between the host and a client. With no client
// connected here, a sent file lands in the system folder's transmission area, where a receive finds it.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.CompletableFuture
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively

class LogTransmissionException(message: String) : IOException(message)

class FileTransmissionService private constructor(private val session: ClientAppSession) {
  private fun slot(request: FileTransmissionRequest): Path =
    Path.of(PathManager.getSystemPath(), "transmission", session.clientId.value, "${request.uuid}-${request.name}")

  fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<Unit> = CompletableFuture.supplyAsync {
    val target = slot(request)
    Files.createDirectories(target.parent)
    Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING)
    Unit
  }

  fun receiveFile(request: FileTransmissionRequest): File {
    val source = slot(request)
    if (!Files.exists(source)) throw LogTransmissionException("nothing was sent as ${request.name}")
    return source.toFile()
  }

  companion object {
    @JvmStatic
    fun getInstance(session: ClientAppSession): FileTransmissionService = FileTransmissionService(session)
  }
}

@OptIn(ExperimentalPathApi::class)
fun deleteTempDirectory(path: Path) {
  path.deleteRecursively()
}
