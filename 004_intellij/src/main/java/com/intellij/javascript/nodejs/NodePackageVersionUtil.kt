/*
 * Reads the version field of a package directory's package.json and caches the parsed SemVer per
 * absolute path, re-reading only when the file's attributes change; it also compares two version
 * strings. A lookup resolves package.json, builds a FileKey from its attributes and checks the
 * shared cache. On a miss it streams the JSON to find the top-level version.
 */
package com.intellij.javascript.nodejs

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.containers.FixedHashMap
import com.intellij.util.text.SemVer
import com.intellij.webcore.packaging.PackageVersionComparator
import org.jetbrains.annotations.ApiStatus
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime
import java.util.Collections
import kotlin.io.path.inputStream

@ApiStatus.Internal
object NodePackageVersionUtil {

  private val LOG: Logger = logger<NodePackageVersionUtil>()
  /**
   * Synchronized for use from several threads and keyed by absolute path string; null versions are
   * stored too, so a package.json without a usable version is not parsed again until its
   * attributes change.
   */
  private val PACKAGE_VERSION_CACHE = Collections.synchronizedMap(FixedHashMap<String, FileKeyWithVersion>(200))

  @JvmStatic
  fun getPackageVersion(packageDir: Path): SemVer? {
    val packageJson = packageDir.resolve("package.json")
    return getPackageVersionByPackageJson(packageJson)
  }

  private fun getPackageVersionByPackageJson(packageJson: Path): SemVer? {
    // Returns null, caching nothing, when the path can't be made absolute or when package.json is
    // missing, isn't a regular file or its attributes can't be read.
    val path = runCatching { packageJson.toAbsolutePath() }.getOrNull() ?: return null
    val absolutePath = path
    val absolutePathStr = absolutePath.toString()
    val key = createFileKey(absolutePath) ?: return null
    val upToDateFileKey = key
    var result = PACKAGE_VERSION_CACHE[absolutePathStr]
    // An entry is reused only while modified time, creation time, size and file key all match; an
    // edit that takes the size from 512 to 530 bytes forces a re-read.
    if (result == null || result.fileKey != upToDateFileKey) {
      val version = readVersion(absolutePath)
      if (LOG.isDebugEnabled) {
        LOG.debug("Read version $version from $absolutePath")
      }
      result = FileKeyWithVersion(upToDateFileKey, version)
      PACKAGE_VERSION_CACHE[absolutePathStr] = result

    }
    if (LOG.isDebugEnabled) {
      LOG.debug("Result=$result from $absolutePath")
    }
    return result.version
  }

  private fun readVersion(packageJson: Path): SemVer? {
    try {
      // Jackson's parse errors are IOExceptions, so malformed JSON is logged and yields null.
      packageJson.inputStream().reader().use { reader ->
        JsonFactory().createParser(reader).use { parser ->
          return SemVer.parseFromText(parseVersion(parser))
        }
      }
    }
    catch (e: IOException) {
      LOG.warn("Failed to parse $packageJson", e)
      return null
    }
  }

  private fun parseVersion(parser: JsonParser): String? {
    // Only a top-level object is searched; any other root gives null.
    if (parser.nextToken() === JsonToken.START_OBJECT) {
      while (parser.nextToken() !== JsonToken.END_OBJECT) {
        if (parser.currentToken() === JsonToken.FIELD_NAME) {
          if (parser.currentName() == "version") {
            // nextTextValue returns null when the value is not a string, as in "version": 1.
            return parser.nextTextValue()
          }
          else {
            // Steps onto the value so skipChildren passes over a whole nested object, and a nested
            // version key never matches.
            parser.nextToken()
            parser.skipChildren()
          }
        }
        else {
          parser.skipChildren()
        }
      }
    }
    return null
  }

  /**
   * @return a positive number if version1 > version2, 0 if they are equal, a negative number otherwise
   */
  @JvmStatic
  fun comparePackageVersions(version1: String, version2: String): Int {
    if (version1 == version2) {
      return 0
    }
    val ver1 = SemVer.parseFromText(version1)
    val ver2 = SemVer.parseFromText(version2)
    // Unparsable strings sort below parsable ones; two unparsable strings count as equal.
    if (ver1 == null) {
      return if (ver2 == null) 0 else -1
    }
    if (ver2 == null) {
      return 1
    }
    var result = ver1.compareTo(ver2)
    // On a SemVer tie, a string equal to its own parsedVersion text ranks higher; otherwise the
    // raw strings decide.
    if (result == 0) {
      if (version1 == ver1.parsedVersion) {
        return 1
      }
      if (version2 == ver2.parsedVersion) {
        return -1
      }
      result = PackageVersionComparator.VERSION_COMPARATOR.compare(version1, version2)
    }
    return result
  }

  private fun createFileKey(filePath: Path): FileKey? {
    val attrs: BasicFileAttributes
    try {
      attrs = Files.readAttributes(filePath, BasicFileAttributes::class.java)
    }
    catch (e: Exception) {
      if (LOG.isDebugEnabled) {
        LOG.debug("Failed to read attributes of $filePath", e)
      }
      return null
    }
    if (!attrs.isRegularFile) return null
    val time = attrs.lastModifiedTime()
    val time1 = attrs.creationTime()
    return FileKey(time, time1, attrs.size(), attrs.fileKey())
  }

  private data class FileKey(
    val lastModifiedTime: FileTime,
    val creationTime: FileTime,
    val size: Long,
    val fileKey: Any?,
  )

  private data class FileKeyWithVersion(
    val fileKey: FileKey,
    val version: SemVer?,
  )

}
