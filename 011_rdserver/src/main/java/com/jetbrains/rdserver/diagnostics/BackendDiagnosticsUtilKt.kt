/*
 * Collects diagnostic logs on the backend and moves them between the backend, remote clients and
 * the requesting client. collectLogsBackend can first gather logs from every other remote client
 * session at once, then fills a temporary archive on the IO dispatcher. archiveUserLogs merges
 * each client's result into that archive under a unique prefix. getLogsFromBackend asks the user
 * through askForLogCollection, builds the archive, hands it to a transmission service and returns
 * only a handle to the transfer. Message keys and format strings come from two lookup tables that
 * are unpacked from packed blobs and decoded one slot at a time on first use, then cached.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.CommonBundle
import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.IdeBundle
import com.intellij.idea.AppMode
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.coroutines.mapConcurrent
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.platform.util.progress.reportProgress
import com.intellij.remoteDev.util.addAllFromZip
import com.intellij.util.application
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.jetbrains.rd.platform.codeWithMe.diagnostics.deleteTempDirectory
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rdserver.SplitBackendBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * Builds one temporary archive and returns it. When collectClientLogs is true, per-client results
 * are gathered first under a cancellable progress. Otherwise the list is empty and only the body
 * run on Dispatchers.IO adds content. The archive is created before that body runs, so a failure
 * while filling it still leaves the file on disk until the JVM exits.
 */
suspend fun collectLogsBackend(project: Project?, collectClientLogs: Boolean): File {
  // Only the low 32 bits matter, because every lookup passes stringKey.toInt(), which drops the
  // upper half of this Long.
  val stringKey = 47593927963695L

  // Client collection is cancellable, but the archiving step below is not, so cancelling can stop
  // only the gathering of client logs.
  val userLogs = if (collectClientLogs) {
    val progressTitle = IdeBundle.message(decodeString(-1395371220 - -19684, -1395371220 - -33223, stringKey.toInt()))
    withProgress(project, progressTitle, cancellable = true) {
      collectClientLogs()
    }
  } else {
    emptyList()
  }

  // The name prefix depends on whether the process runs as a remote development host; both choices
  // come from the string table.
  val namePrefix = if (AppMode.isRemoteDevHost()) decodeString(-1395371220 - -19686, 1395371220 - 22688, stringKey.toInt()) else decodeString(-1395371220 - -19687, 1395371220 - 39169, stringKey.toInt())
  // The timestamp is taken once, from the current time, so it marks when archiving began rather
  // than when client logs arrived.
  val timestamp = SimpleDateFormat(decodeString(-1395371220 - -19688, 1395371220 - 25492, stringKey.toInt())).format(Date())
  // The name is prefix, separator and timestamp, plus a suffix. The final true asks FileUtil to
  // delete the file on JVM exit, so a caller that keeps the archive longer must copy it.
  val archive = FileUtil.createTempFile(namePrefix + decodeString(-1395371220 - -19689, 1395371220 - 26317, stringKey.toInt()) + timestamp, decodeString(-1395371220 - -19690, -1395371220 - -32671, stringKey.toInt()), true)

  // The body passed to withContext receives the project, the archive and the per-client results,
  // and does its blocking file work off the calling dispatcher.
  withProgress(project, IdeBundle.message(decodeString(-1395371220 - -19692, 1395371220 - 35582, stringKey.toInt())), cancellable = false) {
    withContext(Dispatchers.IO, BackendDiagnosticsUtilCollectLogsBackendClosure2x1(project, archive, userLogs))
  }

  return archive
}

/**
 * With no project there is nothing to attach a background progress indicator to, so the action
 * runs in a plain coroutineScope. In that case title and cancellable are ignored.
 */
internal suspend fun <T> withProgress(
  project: Project?,
  title: String,
  cancellable: Boolean,
  action: suspend CoroutineScope.() -> T
): T = if (project == null) {
  coroutineScope(block = action)
} else {
  withBackgroundProgress(project, title, cancellable, action)
}

/**
 * Returns one entry per distinct remote client app session reachable from the current session's
 * projects. Each entry is a directory or null, the client name, and an error text or null, in the
 * shape archiveUserLogs consumes.
 */
private suspend fun collectClientLogs(): List<Triple<File?, String, String?>> {
  val currentClientSession = ClientSessionsUtil.getCurrentSession(application)

  // A remote caller is dropped from the list so that it is not asked for its own logs. A local
  // caller keeps every remote session.
  val sessionToSkip = if (currentClientSession.isRemote) {
    currentClientSession.clientId
  } else null

  // A client connected to several projects shows up once per project, and distinct() on the app
  // session collapses those into one entry.
  val sessions = currentClientSession
    .projectSessions
    .flatMap { ClientSessionsManager.getProjectSessions(it.project, ClientKind.REMOTE) }
    .filter { it.clientId != sessionToSkip }
    .map { it.appSession }
    .distinct()

  // The progress total equals the session count, so each transform can advance the reporter by one
  // step. mapConcurrent runs the per-session transforms in parallel rather than one after another.
  return reportProgress(sessions.size) { reporter ->
    sessions.mapConcurrent(transform = BackendDiagnosticsUtilCollectClientLogsClosure2x1(reporter))
  }.toList()
}

/**
 * Writes each client's result into the given zip and logs failures; it never throws for a failed
 * client. The same generator should be used across one archive so that prefixes stay unique within
 * it.
 */
internal fun archiveUserLogs(userLogs: List<Triple<File?, String, String?>>, prefixGenerator: UniqueNameGenerator, compressor: Compressor.Zip) {
  val stringKey = 41976142070176L
  for ((dir, clientName, error) in userLogs) {
    // The client name is sanitized for use in a path, then made unique. Two clients with the same
    // name get different prefixes, and a prefix is used up even when the entry has no directory.
    val prefix = prefixGenerator.generateUniqueName(FileUtil.sanitizeFileName(clientName))
    // The temporary directory is deleted right after copying. The caller must not reuse it, and a
    // failure inside addAllFromZip skips the deletion.
    if (dir != null) {
      compressor.addAllFromZip(dir.toPath(), prefix)
      deleteTempDirectory(dir.toPath())
    }
    // The error is checked separately from the directory, so an entry carrying both is archived
    // and also logged.
    if (error != null) {
      logger.error(decodeString(-1426696950 - -135, 1426696950 + 6136, stringKey.toInt()) + clientName +
                   decodeString(-1426696950 - -134, 1426696950 + 5968, stringKey.toInt()) + error)
    }
  }
}

// Encrypted string table of this file, unpacked from two packed blobs when the file is loaded
private val encodedStrings: Array<String?> = unpackStrings(24, "", '"', 40, "", ' ', 50) { position ->
  when (position % 7) {
    // The mask depends only on a character's index within its chunk, modulo 7. For example, index
    // 9 uses the entry for 2, which is 58.
    0 -> 94
    1 -> 56
    2 -> 58
    3 -> 66
    4 -> 50
    5 -> 15
    else -> 21
  }
}

/**
 * This is a cache parallel to encodedStrings. A slot stays null until decodeString first reads it.
 */
private val decodedStrings: Array<String?> = arrayOfNulls(24)

/**
 * The logger category is BackendDiagnosticsHost, so messages from this file appear under that
 * class.
 */
private val logger = Logger.getInstance(BackendDiagnosticsHost::class.java)

/**
 * Reads the project fingerprint file through a fresh FingerprintJsonManager and keeps only each
 * entry's fingerprint field, in the order the manager returns them.
 */
fun getFingerprints(): FingerprintsData {
    val manager = FingerprintJsonManager()
    val projectFingerprints = manager.getFingerprints(manager.getProjectFingerprintFilePath(), true)
    return FingerprintsData(projectFingerprints.map { it.fingerprint })
}

/**
 * Returns null when the user declines or when any stage fails. Each failure is logged as a warning
 * with the same message, so the stack trace is the only way to tell the stages apart.
 */
suspend fun getLogsFromBackend(projectId: RdProjectId?, session: ClientAppSession): LogFileData? {
  val stringKey = 108073312879383L
  logger.info(decodeString(949208940 - 28724, 949208940 - 46314, stringKey.toInt()))
  val clientDescription = session.name
  // Owners skip the dialog entirely. Everyone else gets a modal OK/Cancel dialog, and the backend
  // collects nothing unless it is confirmed.
  val willCollect = askForLogCollection(projectId, session, clientDescription)
  if (!willCollect) return null

  // Client logs are always requested here. Throwable is caught, so cancellation of this coroutine
  // is also logged and turned into null instead of being passed on.
  val logsDirectory = try {
      val project = projectId?.let { toProject(it) }
      collectLogsBackend(project, true)
  }
  catch (t: Throwable) {
      logger.warn(decodeString(949208940 - 28721, -949208940 - -49823, stringKey.toInt()), t)
      return null
  }

    // The transmission service is resolved on the EDT by a body that takes the session. It is
    // obtained after the archive exists, so a failure here leaves that archive undeleted by this
    // method.
    val transmissionService = try {
        withContext(Dispatchers.EDT, BackendDiagnosticsUtilGetLogsFromBackendTransmissionHostClosure2x1(session))
    }
    catch (t: Throwable) {
        logger.warn(decodeString(949208940 - 28721, -949208940 - -49823, stringKey.toInt()), t)
        return null
    }

    return try {
        val fileTransmissionRequest = FileTransmissionRequest(decodeString(949208940 - 28723, 949208940 - 25679, stringKey.toInt()), UUID.randomUUID())
        // Sending is asynchronous, and the handler ignores both result and exception, so the
        // temporary archive is deleted whether the transfer succeeds or fails.
        transmissionService
          .sendFileAsync(logsDirectory, fileTransmissionRequest)
          .handleAsync { _, _ -> deleteTempDirectory(logsDirectory.toPath()) }

        // The data is returned before the transfer finishes. The receiver matches it to the
        // transfer by this request's name and random UUID.
        LogFileData(fileTransmissionRequest.name, fileTransmissionRequest.uuid)
    } catch (t: Throwable) {
        logger.warn(decodeString(949208940 - 28721, -949208940 - -49823, stringKey.toInt()), t)
    null
  }
}

/**
 * Owners are trusted to collect without confirmation. For other sessions the dialog shows the
 * client description and this machine's log path, and only an OK answer returns true.
 */
internal suspend fun askForLogCollection(projectId: RdProjectId?, session: ClientAppSession, clientDescription: String): Boolean {
  if (session.isOwner) return true
  // The dialog runs on the EDT in the local client's context rather than the requesting session's.
  // writeIntentReadAction wraps the modal call so that it holds the lock the dialog needs.
  return withContext(Dispatchers.EDT + ClientId.localId.asContextElement()) {
    writeIntentReadAction {
      val stringKey = 85320908225391L
      // A null project id, or one that maps to no project, gives a dialog without a project
      // parent.
      val project = projectId?.let { toProject(it) }
      Messages.showOkCancelDialog(project,
                                  SplitBackendBundle.message(LogCollectionDialogStrings.decode(1382919570 - 18620, 1382919570 - 37592, stringKey.toInt()), clientDescription, PathManager.getLogPath()),
                                  PlatformSplitBundle.message(LogCollectionDialogStrings.decode(1382919570 - 18622, 1382919570 - 27096, stringKey.toInt())),
                                  SplitBackendBundle.message(LogCollectionDialogStrings.decode(1382919570 - 18623, 1382919570 - 35080, stringKey.toInt())),
                                  CommonBundle.getCancelButtonText(),
                                  Messages.getWarningIcon()
      ) == Messages.OK
    }
  }
}

/**
 * Asks the client's diagnostics host for its log archive and then processes it under an
 * indeterminate progress step. A missing archive becomes a LogTransmissionException rather than a
 * null result.
 */
internal suspend fun getLogsFromClient(session: ClientAppSession): File? {
  val stringKey = 4946017510689L
  val host = BackendDiagnosticsHost.getInstance(session)
  val name = session.name
  val logArchive = host.getLog() ?: throw LogTransmissionException(decodeString(1784780190 + 39789, 1784780190 + 37867, stringKey.toInt()))

  // The step body gets the archive, the session name and the session. Its result, a file or null,
  // is returned as is.
  return indeterminateStep(IdeBundle.message(decodeString(1784780190 + 39786, -1784780190 - 41473, stringKey.toInt())),
                           BackendDiagnosticsUtilGetLogsFromClientClosure2(logArchive, name, session))
}

// Encrypted strings of the log collection dialog, unpacked on first use
private object LogCollectionDialogStrings {
  /**
   * These five dialog strings are kept apart from the main table. They are built when the object
   * is first touched, which is the first decode call, and not when the file loads.
   */
  private val encoded: Array<String?> = unpackStrings(5, "", '/', 2, "", '\u0018', 112) { position ->
    when (position % 7) {
      0 -> 93
      1 -> 111
      2 -> 59
      3 -> 21
      4 -> 78
      5 -> 89
      else -> 126
    }
  }

  /**
   * This is a parallel cache with one slot per entry in encoded.
   */
  private val decoded: Array<String?> = arrayOfNulls(5)

  /**
   * The slot is selector XOR key XOR 0x5fb8, masked to 16 bits. Only combinations that land in 0
   * to 4 are valid, because any other slot fails with an index error in decodeCached.
   */
  fun decode(selector: Int, seed: Int, key: Int): String =
    decodeCached(encoded, decoded, (selector xor key xor 0x5fb8) and 0xffff, seed, key) { firstChar ->
      when (firstChar) {
        0 -> 55
        1 -> 113
        2 -> 88
        3 -> 124
        4 -> 139
        5 -> 67
        6 -> 163
        7 -> 211
        8 -> 158
        9 -> 26
        10 -> 137
        11 -> 97
        12 -> 218
        13 -> 95
        14 -> 40
        15 -> 235
        16 -> 122
        17 -> 165
        18 -> 70
        19 -> 64
        20 -> 146
        21 -> 227
        22 -> 126
        23 -> 92
        24 -> 210
        25 -> 110
        26 -> 106
        27 -> 87
        28 -> 167
        29 -> 132
        30 -> 76
        31 -> 54
        32 -> 171
        33 -> 141
        34 -> 129
        35 -> 24
        36 -> 114
        37 -> 49
        38 -> 217
        39 -> 143
        40 -> 13
        41 -> 29
        42 -> 57
        43 -> 9
        44 -> 224
        45 -> 22
        46 -> 46
        47 -> 231
        48 -> 112
        49 -> 28
        50 -> 78
        51 -> 16
        52 -> 245
        53 -> 228
        54 -> 155
        55 -> 128
        56 -> 169
        57 -> 229
        58 -> 83
        59 -> 214
        60 -> 195
        61 -> 120
        62 -> 60
        63 -> 14
        64 -> 62
        65 -> 226
        66 -> 236
        67 -> 69
        68 -> 242
        69 -> 196
        70 -> 202
        71 -> 18
        72 -> 212
        73 -> 234
        74 -> 51
        75 -> 45
        76 -> 86
        77 -> 37
        78 -> 17
        79 -> 103
        80 -> 101
        81 -> 148
        82 -> 220
        83 -> 255
        84 -> 27
        85 -> 216
        86 -> 178
        87 -> 189
        88 -> 221
        89 -> 102
        90 -> 190
        91 -> 162
        92 -> 193
        93 -> 43
        94 -> 153
        95 -> 185
        96 -> 150
        97 -> 238
        98 -> 8
        99 -> 116
        100 -> 52
        101 -> 89
        102 -> 121
        103 -> 219
        104 -> 66
        105 -> 3
        106 -> 44
        107 -> 170
        108 -> 77
        109 -> 147
        110 -> 10
        111 -> 180
        112 -> 133
        113 -> 149
        114 -> 187
        115 -> 107
        116 -> 111
        117 -> 85
        118 -> 184
        119 -> 191
        120 -> 172
        121 -> 200
        122 -> 53
        123 -> 201
        124 -> 99
        125 -> 72
        126 -> 21
        127 -> 118
        128 -> 33
        129 -> 36
        130 -> 11
        131 -> 161
        132 -> 243
        133 -> 59
        134 -> 253
        135 -> 181
        136 -> 244
        137 -> 117
        138 -> 154
        139 -> 156
        140 -> 71
        141 -> 39
        142 -> 1
        143 -> 105
        144 -> 90
        145 -> 166
        146 -> 5
        147 -> 194
        148 -> 142
        149 -> 6
        150 -> 249
        151 -> 206
        152 -> 204
        153 -> 225
        154 -> 248
        155 -> 50
        156 -> 79
        157 -> 222
        158 -> 100
        159 -> 4
        160 -> 68
        161 -> 176
        162 -> 115
        163 -> 240
        164 -> 0
        165 -> 230
        166 -> 233
        167 -> 135
        168 -> 168
        169 -> 63
        170 -> 91
        171 -> 82
        172 -> 7
        173 -> 252
        174 -> 25
        175 -> 140
        176 -> 98
        177 -> 251
        178 -> 109
        179 -> 215
        180 -> 198
        181 -> 32
        182 -> 12
        183 -> 48
        184 -> 159
        185 -> 104
        186 -> 208
        187 -> 188
        188 -> 186
        189 -> 209
        190 -> 80
        191 -> 84
        192 -> 175
        193 -> 130
        194 -> 182
        195 -> 41
        196 -> 207
        197 -> 250
        198 -> 157
        199 -> 56
        200 -> 47
        201 -> 213
        202 -> 61
        203 -> 34
        204 -> 152
        205 -> 119
        206 -> 254
        207 -> 160
        208 -> 58
        209 -> 246
        210 -> 81
        211 -> 205
        212 -> 127
        213 -> 134
        214 -> 138
        215 -> 74
        216 -> 38
        217 -> 131
        218 -> 23
        219 -> 125
        220 -> 19
        221 -> 96
        222 -> 108
        223 -> 20
        224 -> 174
        225 -> 123
        226 -> 35
        227 -> 223
        228 -> 31
        229 -> 199
        230 -> 179
        231 -> 192
        232 -> 65
        233 -> 203
        234 -> 15
        235 -> 136
        236 -> 197
        237 -> 173
        238 -> 177
        239 -> 2
        240 -> 42
        241 -> 239
        242 -> 93
        243 -> 73
        244 -> 241
        245 -> 30
        246 -> 247
        247 -> 183
        248 -> 232
        249 -> 144
        250 -> 94
        251 -> 237
        252 -> 151
        253 -> 145
        254 -> 164
        else -> 75
      }
    }
}

/**
 * This works the same way as LogCollectionDialogStrings.decode, but on the 24-entry table and with
 * its own constant and offset table. Every caller in this file passes a selector and seed built
 * from paired constants plus the low half of a local key.
 */
private fun decodeString(selector: Int, seed: Int, key: Int): String =
  decodeCached(encodedStrings, decodedStrings, (selector xor key xor 0xffffd43f.toInt()) and 0xffff, seed, key) { firstChar ->
    when (firstChar) {
      0 -> 201
      1 -> 189
      2 -> 99
      3 -> 161
      4 -> 239
      5 -> 66
      6 -> 213
      7 -> 108
      8 -> 122
      9 -> 36
      10 -> 218
      11 -> 72
      12 -> 196
      13 -> 169
      14 -> 158
      15 -> 35
      16 -> 173
      17 -> 150
      18 -> 56
      19 -> 191
      20 -> 30
      21 -> 96
      22 -> 210
      23 -> 197
      24 -> 184
      25 -> 181
      26 -> 160
      27 -> 110
      28 -> 44
      29 -> 40
      30 -> 63
      31 -> 228
      32 -> 6
      33 -> 119
      34 -> 42
      35 -> 60
      36 -> 215
      37 -> 166
      38 -> 15
      39 -> 212
      40 -> 90
      41 -> 229
      42 -> 49
      43 -> 127
      44 -> 7
      45 -> 136
      46 -> 214
      47 -> 205
      48 -> 14
      49 -> 88
      50 -> 59
      51 -> 146
      52 -> 167
      53 -> 227
      54 -> 46
      55 -> 198
      56 -> 154
      57 -> 207
      58 -> 91
      59 -> 27
      60 -> 200
      61 -> 22
      62 -> 82
      63 -> 116
      64 -> 187
      65 -> 144
      66 -> 188
      67 -> 238
      68 -> 217
      69 -> 41
      70 -> 26
      71 -> 32
      72 -> 142
      73 -> 168
      74 -> 78
      75 -> 55
      76 -> 249
      77 -> 117
      78 -> 243
      79 -> 131
      80 -> 68
      81 -> 225
      82 -> 248
      83 -> 236
      84 -> 84
      85 -> 106
      86 -> 123
      87 -> 64
      88 -> 17
      89 -> 43
      90 -> 51
      91 -> 70
      92 -> 242
      93 -> 221
      94 -> 241
      95 -> 179
      96 -> 159
      97 -> 254
      98 -> 233
      99 -> 115
      100 -> 120
      101 -> 172
      102 -> 190
      103 -> 251
      104 -> 141
      105 -> 104
      106 -> 39
      107 -> 61
      108 -> 193
      109 -> 21
      110 -> 52
      111 -> 209
      112 -> 176
      113 -> 183
      114 -> 162
      115 -> 222
      116 -> 240
      117 -> 185
      118 -> 105
      119 -> 206
      120 -> 109
      121 -> 69
      122 -> 149
      123 -> 71
      124 -> 20
      125 -> 164
      126 -> 2
      127 -> 175
      128 -> 132
      129 -> 170
      130 -> 224
      131 -> 1
      132 -> 94
      133 -> 4
      134 -> 11
      135 -> 97
      136 -> 211
      137 -> 140
      138 -> 145
      139 -> 135
      140 -> 126
      141 -> 148
      142 -> 9
      143 -> 180
      144 -> 89
      145 -> 234
      146 -> 79
      147 -> 83
      148 -> 178
      149 -> 134
      150 -> 24
      151 -> 0
      152 -> 25
      153 -> 253
      154 -> 139
      155 -> 18
      156 -> 80
      157 -> 118
      158 -> 54
      159 -> 16
      160 -> 245
      161 -> 76
      162 -> 103
      163 -> 114
      164 -> 95
      165 -> 31
      166 -> 137
      167 -> 57
      168 -> 195
      169 -> 177
      170 -> 5
      171 -> 125
      172 -> 152
      173 -> 220
      174 -> 133
      175 -> 102
      176 -> 10
      177 -> 47
      178 -> 252
      179 -> 38
      180 -> 216
      181 -> 45
      182 -> 255
      183 -> 192
      184 -> 171
      185 -> 3
      186 -> 73
      187 -> 62
      188 -> 50
      189 -> 232
      190 -> 151
      191 -> 182
      192 -> 165
      193 -> 12
      194 -> 93
      195 -> 87
      196 -> 250
      197 -> 34
      198 -> 244
      199 -> 58
      200 -> 186
      201 -> 33
      202 -> 85
      203 -> 155
      204 -> 92
      205 -> 74
      206 -> 202
      207 -> 247
      208 -> 53
      209 -> 111
      210 -> 143
      211 -> 208
      212 -> 223
      213 -> 112
      214 -> 230
      215 -> 121
      216 -> 13
      217 -> 156
      218 -> 28
      219 -> 204
      220 -> 237
      221 -> 235
      222 -> 98
      223 -> 226
      224 -> 219
      225 -> 157
      226 -> 128
      227 -> 153
      228 -> 86
      229 -> 203
      230 -> 124
      231 -> 8
      232 -> 75
      233 -> 246
      234 -> 65
      235 -> 129
      236 -> 48
      237 -> 23
      238 -> 77
      239 -> 138
      240 -> 130
      241 -> 231
      242 -> 81
      243 -> 37
      244 -> 194
      245 -> 174
      246 -> 67
      247 -> 199
      248 -> 101
      249 -> 163
      250 -> 19
      251 -> 100
      252 -> 29
      253 -> 113
      254 -> 147
      else -> 107
    }
  }

// Splits two blobs of length-prefixed chunks and XORs every chunk with its blob key and a position mask
private inline fun unpackStrings(
  count: Int,
  firstBlob: String,
  firstChunkLength: Char,
  firstKey: Int,
  secondBlob: String,
  secondChunkLength: Char,
  secondKey: Int,
  positionMask: (Int) -> Int
): Array<String?> {
  // The array needs at least as many slots as there are chunks across both blobs, because index is
  // never checked against count.
  val strings = arrayOfNulls<String>(count)
  var index = 0
  var blob = firstBlob
  // The first chunk's length is passed in separately. After that, the length of each chunk is the
  // character just before it.
  var chunkLength = firstChunkLength.code
  var key = firstKey
  var onSecondBlob = false
  var position = -1
  while (true) {
    position++
    val chars = blob.substring(position, position + chunkLength).toCharArray()
    for (i in chars.indices) {
      // Each character is XORed with the blob's key and the position mask, so the same plain
      // character encodes differently at different offsets.
      chars[i] = (chars[i].code xor (key xor positionMask(i))).toChar()
    }
    // Interning lets equal decoded texts share a single instance.
    strings[index++] = String(chars).intern()
    position += chunkLength
    // A position equal to the blob length means the last chunk ended exactly at the end. A
    // position past it would already have failed in substring.
    if (position < blob.length) {
      chunkLength = blob[position].code
      continue
    }
    // The loop always reads at least one chunk from each blob, and the second blob ends the loop.
    if (onSecondBlob) break
    blob = secondBlob
    chunkLength = secondChunkLength.code
    key = secondKey
    // The position is reset to -1 because the loop increments before reading, so the second blob's
    // first chunk starts at 0.
    position = -1
    onSecondBlob = true
  }
  return strings
}

// Decodes a table entry once with a rolling XOR on even and odd positions and caches the result
private inline fun decodeCached(
  encoded: Array<String?>,
  decoded: Array<String?>,
  slot: Int,
  seed: Int,
  key: Int,
  offsetOf: (Int) -> Int
): String {
  // The cache is keyed only by slot, so a later call for the same slot gets the first result
  // whatever seed and key it passes. Two threads racing on an empty slot can both decode it, and
  // the cache ends up with one of their results.
  if (decoded[slot] == null) {
    val chars = encoded[slot]!!.toCharArray()
    // The offset is chosen by the low byte of the still-encoded first character, read before the
    // loop changes it.
    val offset = offsetOf(chars[0].code and 0xff)
    val mixed = seed xor key
    // The even key is the low byte of seed XOR key minus the offset, wrapped into 0 to 255. For
    // example, low byte 16 with offset 48 gives -32, then 224.
    var evenKey = (mixed and 0xff) - offset
    if (evenKey < 0) {
      evenKey += 256
    }
    // The odd key uses the second byte of the mixed value in the same way, so even and odd
    // characters start from independent keys.
    var oddKey = ((mixed and 0xffff) ushr 8) - offset
    if (oddKey < 0) {
      oddKey += 256
    }
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // The key is rotated right by 3 within one byte and mixed with the just-decoded character.
        // For example, key 1 becomes 32 before the XOR, so each even character depends on all
        // earlier even characters.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      } else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    // Both the decoded text and its cached copy are interned, so repeated lookups return the same
    // instance.
    decoded[slot] = String(chars).intern()
  }
  return decoded[slot]!!
}
