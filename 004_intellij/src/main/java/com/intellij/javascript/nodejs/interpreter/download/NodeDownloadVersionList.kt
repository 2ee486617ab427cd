/*
 * Fetches the Node.js release index, a tab-separated table, turns each row into
 * NodeDownloadVersionInfo and returns the rows newest first. downloadAndParse saves the index to a
 * temp file, reads it lazily line by line and always deletes the file afterwards. parseLines takes
 * column positions from the header row when it can and otherwise keeps the Metadata defaults, and
 * parseLine maps a single row. Rows that can't be parsed are dropped with a warning.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.platform.templates.github.DownloadUtil
import com.intellij.util.text.SemVer
import java.io.IOException
import java.nio.file.Files
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

class NodeDownloadVersionList(versions: List<NodeDownloadVersionInfo>) {
  /**
   * Sorted once by SemVer in descending order, so the first element is the highest version.
   */
  val sortedVersions: List<NodeDownloadVersionInfo> = versions.sortedByDescending { it.version }
}

private const val URL = "https://nodejs.org/dist/index.tab"

@Throws(IOException::class)
internal fun downloadAndParse(): NodeDownloadVersionList {
  val tempFile = Files.createTempFile("nodejs-versions", ".dat")

  val start = TimeSource.Monotonic.markNow()
  try {
    val progressIndicator = ProgressManager.getInstance().progressIndicator
    DownloadUtil.downloadContentToFile(progressIndicator, URL, tempFile.toFile())

    // useLines closes the reader before finally deletes the file. The return inside the lambda
    // exits downloadAndParse, since useLines is inline.
    Files.newBufferedReader(tempFile).useLines { lines ->
      val result = parseLines(lines)

      logger<NodeDownloadVersionList>().info("Downloaded ${result.sortedVersions.size} Node.js versions from $URL in ${start.elapsedNow().toString(DurationUnit.MILLISECONDS, decimals = 0)}")

      return result
    }
  }
  finally {
    Files.delete(tempFile)
  }
}

private fun parseLines(lines: Sequence<String>): NodeDownloadVersionList {
  var metadata = Metadata()
  // The sequence is lazy and evaluated in order by toList, so rows after the header see the
  // reassigned metadata. The header parses to null because "version" minus its leading v is not a
  // SemVer.
  val versions = lines.mapIndexedNotNull { index, line ->
    val version = parseLine(line, metadata)

    // Only the first line can change the column layout. If it parses as a version, or its header
    // lacks a required column, the defaults remain.
    if (version == null && index == 0) {
      metadata = parseMetadata(line) ?: metadata
    }

    // Skip logging the first line, it is usually the header.
    if (index > 0 && version == null) {
      logger<NodeDownloadVersionList>().warn("Cannot parse Node.js version from line: $line")
    }

    version
  }.toList()

  return NodeDownloadVersionList(versions)
}

private fun parseMetadata(firstLine: String): Metadata? {
  // Example:
  // version	date	files	npm	v8	uv	zlib	openssl	modules	lts	security
  val indices = firstLine.split("\t").let {
    // indexOf returns the position of the first matching header name, or -1 if there is none.
    Metadata(
      versionIndex = it.indexOf("version"),
      dateIndex = it.indexOf("date"),
      npmIndex = it.indexOf("npm"),
      ltsIndex = it.indexOf("lts"),
    )
  }

  if (
    indices.versionIndex == -1
    || indices.dateIndex == -1
    || indices.npmIndex == -1
    || indices.ltsIndex == -1
  ) {
    logger<NodeDownloadVersionList>().warn("Cannot parse metadata from $firstLine")
    return null
  }

  return indices
}

private fun parseLine(line: String, metadata: Metadata): NodeDownloadVersionInfo? {
  // Example:
  // version	date	files	npm	v8	uv	zlib	openssl	modules	lts	security
  // v20.15.0	2024-06-17	aix-ppc64,headers,osx-arm64-tar,osx-x64-pkg,osx-x64-tar,src	10.7.0	11.3.244.8	1.46.0	1.3.0	3.0.14+quic	115	-
  val segments = line.split("\t")

  // getOrNull turns a row that is too short into a skipped row instead of an exception.
  val versionStr = segments.getOrNull(metadata.versionIndex) ?: return null
  val dateStr = segments.getOrNull(metadata.dateIndex) ?: return null
  val npmStr = segments.getOrNull(metadata.npmIndex) ?: return null
  val ltsStr = segments.getOrNull(metadata.ltsIndex) ?: return null

  // v20.15.0 parses as 20.15.0, and any text SemVer rejects drops the row.
  val version = SemVer.parseFromText(versionStr.removePrefix("v")) ?: return null
  return NodeDownloadVersionInfo(version, dateStr, npmStr, ltsStr.takeIf { it != "-" })
}

/**
 * Column positions in index.tab; the defaults follow its published layout.
 */
private data class Metadata(
  val versionIndex: Int = 0,
  val dateIndex: Int = 1,
  val npmIndex: Int = 3,
  val ltsIndex: Int = 9,
)
