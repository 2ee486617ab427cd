/*
 * Value type for a local file path string, with null-passing factories, conversion to a java.nio
 * Path, and equality and hashing by the string alone.
 */
package com.intellij.lang.javascript.service.protocol

import com.intellij.util.PlatformUtils
import org.jetbrains.annotations.Contract
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.util.Objects

class LocalFilePath private constructor(val path: String) {
  companion object {
    @JvmStatic
    internal fun String.asLocalFilePath(): LocalFilePath {
      return LocalFilePath(this)
    }

    @JvmStatic
    @Contract("null -> null; !null -> !null")
    fun create(path: String?): LocalFilePath? {
      return path?.asLocalFilePath()
    }

    @JvmStatic
    @JvmName("createNotNull")
    fun create(path: String): LocalFilePath {
      return LocalFilePath(path)
    }

    @JvmStatic
    @Contract("null -> null; !null -> !null")
    fun getPath(filePath: LocalFilePath?): String? {
      return filePath?.path
    }

    @JvmStatic
    fun getNioPath(filePath: LocalFilePath?): Path? {
      val pathStr = filePath?.path
      // Null, empty or whitespace-only text gives null, and text the default file system rejects
      // also gives null instead of throwing.
      return if (pathStr.isNullOrBlank()) null
      else {
        try {
          Path.of(pathStr)
        }
        catch (e: InvalidPathException) {
          null
        }
      }
    }

    @JvmStatic
    fun Path.asLocalFilePath(): String {
      return toFile().absolutePath
    }

    @JvmStatic
    fun stripRemoteProtocol(path: String): String {
      // The path is rewritten only when PlatformUtils.isFleetBackend() is true and it has this
      // prefix; it then becomes the absolute path of the file Path.of yields, and otherwise it is
      // returned unchanged.
      return if (PlatformUtils.isFleetBackend() && path.startsWith("/fsd:")) {
        Path.of(path).asLocalFilePath()
      } else {
        path
      }
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    other as LocalFilePath
    return path == other.path
  }

  override fun hashCode(): Int {
    return Objects.hash(path)
  }

  override fun toString(): String {
    return path
  }
}
