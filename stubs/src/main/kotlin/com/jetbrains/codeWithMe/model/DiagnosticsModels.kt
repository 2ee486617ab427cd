// Stand-in for the rd protocol model of collaborative sessions: collected logs and fingerprints as sent to a client.
package com.jetbrains.codeWithMe.model

import java.util.UUID

data class LogFileData(val name: String, val uuid: UUID)

data class FingerprintsData(val fingerprints: List<String>)
