/*
 * Picks the log folders to attach to a log upload. getAdditionalLogFiles chooses a main folder and
 * a cache folder from the IDE log directory, based on a non-null flow marker or a name pattern.
 * When there is no flow marker and a project is given, it fetches host fingerprints through the
 * closure class and sorts each matching subfolder into a main-session list or a different-host
 * list using hasMatchingFp. Its strings come from decryptString, which decodes entries of a
 * companion table on first use and caches them by index.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.diagnostic.logger
import com.intellij.ide.logsUploader.LogProvider
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.fingerprint.Fingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import java.nio.file.Path
import kotlin.io.path.name

private val LOG = logger<ThinClientLogProvider>()

class ThinClientLogProvider : LogProvider {
  override fun getAdditionalLogFiles(project: Project?): List<LogProvider.LogsEntry> {
    val stringKey = 44191983575240L
    val regexPattern = decryptString(1065074820 + 14105, -1065074820 - 13470, stringKey.toInt())
    val logFolder = PathManager.getLogDir()
    val flowMarker = ThinClientConnectionState.flowMarker()
    // A flow marker, or a log directory whose own name matches the pattern, makes the log
    // directory the main folder and its parent the folder to scan; otherwise there is no main
    // folder and the log directory itself is scanned.
    val (mainFolder, cacheFolder) = if (flowMarker != null || logFolder.name.matches(regexPattern.toRegex())) {
      Pair(logFolder, logFolder.parent)
    } else {
      Pair(null, logFolder)
    }

    try {
      // Fingerprints are fetched only without a flow marker and with a project;
      // runBlockingCancellable blocks here until the closure returns, and a null result leaves
      // hostFingerprints null.
      val fingerprintsData = if (flowMarker == null && project != null)
        runBlockingCancellable(ThinClientLogProviderGetAdditionalLogFilesFingerprintsDataClosure1x1(project))
      else null
      val hostFingerprints = if (flowMarker == null && fingerprintsData != null) fingerprintsData.fingerprints
      else null
      val mainSessionsToSend = mutableListOf<Path>()
      val diffHostCacheFolderImpl = mutableListOf<Path>()

      val cacheFolderFiles = cacheFolder.toFile().listFiles()

      // listFiles gives null when the folder can't be listed; without a flow marker the whole
      // cache folder is then returned as one entry.
      if (flowMarker == null && cacheFolderFiles == null) {
        return listOf(LogProvider.LogsEntry("", listOf(cacheFolder)))
      }

      for (file in cacheFolderFiles!!) {
        // With a flow marker set the loop exits on its first pass, so both lists stay empty.
        if (flowMarker != null) break;
        if (!file.isDirectory) continue

        val isClient = file.getName().matches(regexPattern.toRegex());
        if (!isClient) continue;

        // A folder without a sessions file gets an empty fingerprint list, which can never match.
        val sessionsFile = file.resolve(FingerprintJsonManager.SESSIONS_JSON)
        val fingerprints = if (sessionsFile.exists())
          FingerprintJsonManager().getFingerprints(sessionsFile.toPath(), false)
        else emptyList()

        // Example: with host fingerprints ["a","b"], a folder whose sessions list holds "b" goes
        // to the main list, and one holding only "c" goes to the different-host list.
        if (!hasMatchingFp(fingerprints, hostFingerprints)) {
          // Without host fingerprints, only the current session folder counts as a main session
          if (hostFingerprints == null && mainFolder?.name == file.name) {
            mainSessionsToSend.add(file.toPath())
          } else {
            diffHostCacheFolderImpl.add(file.toPath())
          }
        } else {
          mainSessionsToSend.add(file.toPath())
        }
      }

      val mainSessionsEntry = LogProvider.LogsEntry(decryptString(1065074820 + 14107, 1065074820 + 14424, stringKey.toInt()), mainSessionsToSend);
      val diffHostCacheFolderImplEntry = LogProvider.LogsEntry(decryptString(1065074820 + 14106, 1065074820 + 1497, stringKey.toInt()), diffHostCacheFolderImpl);
      return listOf(mainSessionsEntry, diffHostCacheFolderImplEntry)
    } catch (e: Exception) {
      // Any exception is logged as an error, and the method falls through to return an empty list.
      LOG.error(decryptString(1065074820 + 14101, 1065074820 + 13904, stringKey.toInt()), e)
    }

    return emptyList()
  }

  // Returns true only if some client fingerprint string appears in the host list; a null client
  // list yields false through the == true comparison.
  private fun hasMatchingFp(
    clientFingerprints: List<Fingerprint>?,
    hostFingerprints: List<String>?,
  ): Boolean {
    val flowMarker = ThinClientConnectionState.flowMarker()

    // Without a flow marker, a null or empty host list counts as no match, so the caller falls
    // back to comparing folder names.
    if (flowMarker == null && hostFingerprints.isNullOrEmpty()) {
      return false
    }

    return clientFingerprints?.any { clientFingerprint ->
      hostFingerprints!!.contains(clientFingerprint.fingerprint)
    } == true
  }

  companion object {
    const val GET_FINGERPRINTS_TIMEOUT = 10

    // Per-position masks used when unpacking the stored string table
    private val CHUNK_MASKS = intArrayOf(106, 14, 73, 55, 56, 64, 35)

    // Substitution table selecting the starting key from the first character of an encoded string
    private val KEY_TABLE = intArrayOf(
      198, 32, 130, 81, 158, 60, 167, 187, 21, 55,
      102, 53, 179, 209, 27, 230, 151, 141, 186, 49,
      69, 193, 120, 6, 228, 173, 26, 237, 4, 197,
      1, 72, 11, 168, 51, 71, 203, 255, 45, 195,
      16, 2, 217, 126, 92, 242, 188, 236, 243, 142,
      205, 140, 115, 75, 222, 41, 245, 227, 166, 56,
      149, 103, 211, 156, 214, 5, 40, 218, 127, 123,
      153, 251, 50, 86, 65, 192, 185, 17, 14, 37,
      70, 90, 74, 58, 176, 93, 107, 229, 96, 154,
      36, 138, 29, 155, 147, 253, 119, 231, 10, 220,
      48, 99, 238, 223, 216, 106, 104, 177, 97, 19,
      0, 129, 122, 82, 172, 224, 57, 219, 124, 13,
      247, 160, 91, 226, 101, 113, 178, 146, 128, 61,
      136, 170, 139, 181, 182, 116, 8, 117, 42, 163,
      191, 54, 44, 59, 3, 164, 22, 85, 175, 100,
      189, 215, 134, 241, 89, 161, 77, 157, 246, 46,
      80, 112, 183, 79, 180, 232, 210, 110, 76, 125,
      144, 213, 95, 7, 111, 121, 108, 9, 67, 18,
      66, 225, 204, 137, 235, 133, 20, 207, 31, 252,
      24, 248, 33, 52, 159, 254, 201, 132, 208, 200,
      199, 145, 28, 38, 64, 78, 47, 148, 43, 109,
      184, 239, 165, 118, 94, 63, 39, 73, 30, 15,
      34, 196, 152, 35, 244, 194, 83, 174, 143, 240,
      98, 169, 84, 206, 25, 131, 114, 150, 135, 88,
      162, 221, 190, 250, 23, 12, 87, 249, 171, 68,
      202, 234, 62, 212, 105, 233,
    )

    /**
     * The table is built once, during companion initialisation; decryptedStrings has one cache
     * slot per table entry.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    private val decryptedStrings = arrayOfNulls<String>(5)

    // Splits the two packed blobs into length-prefixed chunks and unmasks each one
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(5)
      var count = 0
      var packed = ""
      var chunkLength = 53
      var key = 81
      var offset = -1
      var secondPart = false
      while (true) {
        offset++
        val chars = packed.substring(offset, offset + chunkLength).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (key xor CHUNK_MASKS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < packed.length) {
          chunkLength = packed[offset].code
        } else if (!secondPart) {
          packed = ""
          chunkLength = 5
          key = 17
          offset = -1
          secondPart = true
        } else {
          return strings
        }
      }
    }

    // Decodes and caches one entry of the string table
    private fun decryptString(id: Int, key: Int, seed: Int): String {
      // The index comes from XORing id, seed and a constant, kept to 16 bits; it must fall within
      // the five-slot table.
      val index = (id xor seed xor 0x5755) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first character picks a shift from KEY_TABLE; the even and odd keys are the low and
        // high bytes of key XOR seed, minus that shift, wrapped back into 0..255.
        val shift = KEY_TABLE[chars[0].code and 0xff]
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // After each character, its parity's key is rotated right by 3 within 8 bits and XORed
        // with the decoded character; for example, key 1 rotates to 32, and a decoded code of 65
        // gives a next key of 97.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Caching the interned result means later calls that reach the same index skip decoding.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
