// Stand-in for the rd protocol model of the IDE: a project as a client names it, and a file to be sent between host and client.
package com.jetbrains.rd.ide.model

import java.util.UUID

data class RdProjectId(val value: String)

data class FileTransmissionRequest(val name: String, val uuid: UUID)

/** The client's side of the file transfer: the size of the chunks that a file is sent in. */
class FileTransmissionModel {
  @Volatile var chunkSize: Int = 0
}
