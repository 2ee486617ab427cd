// Stand-in for the host platform: the simulation of file transfers between client and host, which
// measures how fast files go through the connection. There is no other side here, so a transfer reads
// the file where it lies and records how long that took.
package com.jetbrains.rd.platform.codeWithMe.demo

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

object FileTransferSimulation {
  /** A file of [size] random bytes in the temporary folder. */
  fun generateTestFile(size: Long): File {
    val file = File.createTempFile("transfer-simulation-", ".bin")
    file.outputStream().buffered().use { out ->
      val chunk = ByteArray(64 * 1024)
      var left = size
      while (left > 0) {
        val n = minOf(left, chunk.size.toLong()).toInt()
        Random.nextBytes(chunk, 0, n)
        out.write(chunk, 0, n)
        left -= n
      }
    }
    return file
  }
}

class FileTransferSimulationApi {
  /** A finished transfer: the file, its size and how long it took. */
  class Transfer(val fileName: String, val size: Long, val millis: Long)

  val transfers: MutableList<Transfer> = CopyOnWriteArrayList()

  fun launchTransfer(fromBackend: Boolean, fileName: String, fileSize: Long) {
    val start = System.nanoTime()
    val file = File(System.getProperty("java.io.tmpdir"), fileName)
    val read = file.inputStream().use { input -> input.transferTo(java.io.OutputStream.nullOutputStream()) }
    check(read == fileSize) { "$fileName holds $read bytes, not $fileSize" }
    transfers.add(Transfer(fileName, fileSize, (System.nanoTime() - start) / 1_000_000))
  }

  companion object {
    private val INSTANCE = FileTransferSimulationApi()

    fun getInstance(): FileTransferSimulationApi = INSTANCE
  }
}
