// Stand-in for the remote-development platform: the fingerprints of the host's projects, one a line in a file of the system folder.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path

class Fingerprint(val fingerprint: String)

class FingerprintJsonManager {
  fun getProjectFingerprintFilePath(): Path = Path.of(PathManager.getSystemPath(), "fingerprints", "projects.txt")

  /** The fingerprints kept at [path]; an empty file is made there first when [createIfAbsent] and there is none. */
  fun getFingerprints(path: Path, createIfAbsent: Boolean): List<Fingerprint> {
    if (!Files.exists(path)) {
      if (!createIfAbsent) return emptyList()
      Files.createDirectories(path.parent)
      Files.createFile(path)
    }
    return Files.readAllLines(path).filter { it.isNotBlank() }.map { Fingerprint(it.trim()) }
  }

  /** Keeps the fingerprint of the client's session in [SESSIONS_JSON] in the system folder. */
  fun writeSessionFingerprint(fingerprint: ClientFingerprint) {
    val path = Path.of(PathManager.getSystemPath(), "fingerprints", SESSIONS_JSON)
    Files.createDirectories(path.parent)
    Files.writeString(path, "{\"uri\": \"${fingerprint.uri}\", \"host\": \"${fingerprint.host}\"}\n")
  }

  companion object {
    /** The file in a client's session folder that names the host projects of its sessions. */
    const val SESSIONS_JSON: String = "sessions.json"
  }
}
