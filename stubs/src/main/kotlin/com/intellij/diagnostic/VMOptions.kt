// Stand-in for the host platform: the JVM options files of the IDE, and the memory options written into them.
package com.intellij.diagnostic

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path

object VMOptions {
  enum class MemoryKind(val optionName: String) {
    HEAP("Xmx"), MIN_HEAP("Xms"), METASPACE("XX:MaxMetaspaceSize="), CODE_CACHE("XX:ReservedCodeCacheSize=");

    val option: String get() = "-$optionName"
  }

  /** The options file that ships with the IDE. */
  @JvmStatic
  fun getPlatformOptionsFile(): Path? = Path.of(PathManager.getHomePath(), "bin", "ide.vmoptions")

  /** The user's own options file, which the IDE reads after the shipped one. */
  @JvmStatic
  fun getUserOptionsFile(): Path? = PathManager.getConfigDir().resolve("ide.vmoptions")

  /** Sets [kind] to [value] megabytes in [file], replacing the line that sets it now. */
  @JvmStatic
  fun setOption(file: Path, kind: MemoryKind, value: Int) {
    val lines = if (Files.exists(file)) Files.readAllLines(file).filterNot { it.trim().startsWith(kind.option) } else emptyList()
    Files.createDirectories(file.toAbsolutePath().parent)
    Files.write(file, lines + "${kind.option}${value}m")
  }
}
