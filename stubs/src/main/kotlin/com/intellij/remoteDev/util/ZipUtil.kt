// Stand-in for the remote-development platform: copies the entries of a zip file into an archive being written.
package com.intellij.remoteDev.util

import com.intellij.util.io.Compressor
import java.nio.file.Path
import java.util.zip.ZipFile

fun Compressor.Zip.addAllFromZip(zip: Path, prefix: String) {
  ZipFile(zip.toFile()).use { file ->
    for (entry in file.entries()) {
      if (entry.isDirectory) continue
      addFile("$prefix/${entry.name}", file.getInputStream(entry).use { it.readAllBytes() })
    }
  }
}
