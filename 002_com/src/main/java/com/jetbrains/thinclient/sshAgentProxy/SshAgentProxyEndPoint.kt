/*
 * Serves SSH agent requests from the remote side of a client session by installing handlers on the
 * session's sshAgentProxyModel that list identities and sign data. Each request checks the
 * forwarding settings, then reuses stored connection parameters that pass validation, or else
 * blocks on a modal dialog asking the user for consent. The chosen parameters select either the
 * local SSH agent or an isolated connector loaded with one key file. Failures become an empty
 * identity list or a failure sign result plus a user notification, so exceptions do not reach the
 * protocol. Log and message texts come from a keyed, cached string table in the companion object.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.NlsContexts
import com.intellij.platform.split.connection.impl.ConnectionRegistry
import com.intellij.ssh.SshConnectionService
import com.intellij.util.application
import com.intellij.util.text.nullize
import com.jcraft.jsch.agentproxy.AgentProxy
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.SshAgentProxyModel
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.codeWithMe.model.sshAgentProxyModel
import com.jetbrains.rd.framework.createBackgroundScheduler
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import com.jetbrains.thinclient.sshAgentProxy.state.SshAgentForwardingSettings
import com.jetbrains.thinclient.sshAgentProxy.ui.SshAuthRequestDialog
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/**
 * Acts as a session listener: all wiring happens in appSessionInitialized, and coroutineScope is
 * used only to build the consent dialog.
 */
class SshAgentProxyEndPoint(private val coroutineScope: CoroutineScope) : ClientSessionListener {
  /**
   * Built on the first SpecifiedKey request and then shared by all later ones; the MSYS ssh-agent
   * directory is handed over as a lambda rather than as a ready value.
   */
  private val getIsolatedAgentConnector by lazy {
    IsolatedSshAgentConnector.createConnector(
      IsolatedSshAgentConnector.createIdeaAskPassSupport()
    ) {
      MsysSshAgentBinariesLocator.msysSshAgentDirectory.toFile()
    }
  }

  /**
   * Returns a connection to the agent reported by SshConnectionService, or null with an
   * informational notification when the factory yields nothing.
   */
  private fun getSshAgentConnection(): SshAgentConnection? {
    val key = 94154083847348L.toInt()
    val sshConnectionService = SshConnectionService.getInstance()
    // The factory result is a pair: the first element backs the AgentProxy, and the second is only
    // written to the trace log.
    val info = sshConnectionService.agentProxyConnectorFactory.get()
    if (info != null) {
      if (logger.isTraceEnabled) logger.trace(decodeString(189220736, 189202529, key) + info.second)
      return SshAgentConnectionOverProxy(AgentProxy(info.first))
    }
    if (logger.isDebugEnabled) logger.debug(decodeString(189220739, -189204620, key), null)
    notify(
      PlatformFrontendSplitBundle.message(decodeString(189220738, 189213700, key)),
      NotificationType.INFORMATION,
    )
    return null
  }

  /**
   * Runs once per app session; the scheduler, the callbacks and the settings subscription are all
   * tied to the given lifetime.
   */
  override fun appSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {
    // A background scheduler keeps the blocking handler work, including waiting on the consent
    // dialog, off the protocol thread.
    val scheduler = lifetime.createBackgroundScheduler(javaClass.name)
    val sshAgentProxyModel = session.protocol.sshAgentProxyModel
    initCallbacks(sshAgentProxyModel, scheduler)
    val settings = SshAgentForwardingSettings.getInstance()
    // The model starts with the current forwarding flag, so the remote side knows the state before
    // any settings change arrives.
    sshAgentProxyModel.enabled.set(settings.forwardingEnabled)
    // The nested disposable disconnects the listener when the session lifetime ends, so an old
    // model is not updated after its session closes.
    application.messageBus
      .connect(lifetime.createNestedDisposable())
      .subscribe(SshAgentForwardingSettingsListener.TOPIC, SshAgentProxyEndPointAppSessionInitializedClosure(sshAgentProxyModel))
  }

  private fun initCallbacks(sshAgentProxyModel: SshAgentProxyModel, scheduler: IScheduler) {
    with(sshAgentProxyModel) {
      // Each handler runs on the background scheduler and always completes its RdTask with a
      // value, never with an exception.
      requestIdentities.set(null, scheduler) { _, arg ->
        val key = 87623233162784L.toInt()
        if (logger.isTraceEnabled) logger.trace(decodeString(-1605352184, -1605360608, key))
        val connection = configureConnectionWithUserNotification(decodeString(-1605352181, -1605339294, key), arg.requesterProcess)
        // A null connection means forwarding is off, the user declined, or the connection could
        // not be built; the remote side simply sees no identities.
        if (connection == null) {
          RdTask.fromResult(emptyList())
        }
        else {
          try {
            RdTask.fromResult(connection.requestIdentities(arg))
          }
          catch (t: Throwable) {
            notify(
              message = PlatformFrontendSplitBundle.message(decodeString(-1605352182, 1605353078, key), t.message ?: decodeString(-1605352185, -1605349623, key)),
              notificationType = NotificationType.WARNING,
            )

            logger.warn(decodeString(-1605352139, 1605341030, key), t)
            RdTask.fromResult(emptyList())
          }
        }
      }
      // Mirrors requestIdentities, but failure is reported with FailureSignRequestResult instead
      // of an empty list.
      signRequest.set(null, scheduler) { _, arg ->
        val key = 95052814631913L.toInt()
        if (logger.isTraceEnabled) logger.trace(decodeString(-893400833, -893403144, key) + arg)
        val connection = configureConnectionWithUserNotification(decodeString(-893400840, 893417114, key), arg.requesterProcess)
        if (connection == null) {
          RdTask.fromResult(FailureSignRequestResult())
        }
        else {
          try {
            val result = connection.sign(arg)
            if (logger.isTraceEnabled) logger.trace(decodeString(-893400839, -893418555, key))
            RdTask.fromResult(result)
          }
          catch (t: Throwable) {
            notify(
              message = PlatformFrontendSplitBundle.message(decodeString(-893400838, 893408811, key), t.message ?: decodeString(-893400882, -893402432, key)),
              notificationType = NotificationType.WARNING,
            )
            logger.warn(decodeString(-893400837, -893412089, key), t)
            RdTask.fromResult(FailureSignRequestResult())
          }
        }
      }
    }
  }

  /**
   * Decides whether this request may use an agent and returns the connection to use, or null when
   * forwarding is off or the user refuses.
   */
  private fun configureConnectionWithUserNotification(operationComment: String, requesterProcess: SshRequesterProcessInfo): SshAgentConnection? {
    val key = 52869841359498L.toInt()
    val sshAgentForwardingSettings = SshAgentForwardingSettings.getInstance()
    // With forwarding disabled, the method returns before any dialog or connection work.
    if (!sshAgentForwardingSettings.forwardingEnabled) {
      if (logger.isTraceEnabled) logger.trace(decodeString(1206032824, -1206042791, key))
      return null
    }

    // A one-element array acts as a mutable holder, written inside the invokeAndWait block and
    // read after it returns.
    val result = booleanArrayOf(false)

    // A missing connection registry entry is only traced here; the request continues regardless.
    if (ConnectionRegistry.getInstance().getData() == null) {
      if (logger.isTraceEnabled) logger.trace(decodeString(1206032823, -1206039098, key))
    }

    // Without a saved dialog state a fresh one is used, and it is filled in by the dialog only
    // when the user accepts.
    val state = sshAgentForwardingSettings.lastDialogAuthState ?: AuthDialogState()

    val connectionParams = sshAgentForwardingSettings.connectionParams
    // Stored parameters that pass validation skip the dialog entirely; invalid ones, such as a key
    // file that no longer exists, fall through to asking the user.
    if (connectionParams != null && isConnectionParametersValid(connectionParams)) {
      if (logger.isTraceEnabled) logger.trace(decodeString(1206032822, -1206034581, key) + connectionParams)
      return createConnectionFromParams(connectionParams)
    }

    if (logger.isTraceEnabled) logger.trace(decodeString(1206032821, -1206051750, key))
    // invokeAndWait shows the modal dialog on the UI thread and blocks the scheduler thread until
    // it closes, so concurrent requests wait here one after another.
    application.invokeAndWait {
      val dialog = SshAuthRequestDialog(coroutineScope, state, requesterProcess)
      // a zero exit code means the user accepted the request
      result[0] = dialog.show() == 0
      if (result[0])
        dialog.applyChangesToState()
    }

    // On refusal nothing is saved, so the next request opens the dialog again.
    if (!result[0]) {
      if (logger.isDebugEnabled) logger.debug(operationComment + decodeString(1206032820, 1206051643, key), null)
      return null
    }
    else {
      sshAgentForwardingSettings.lastDialogAuthState = state
      // AllowForSession also stores the chosen parameters in currentSessionParams;
      // AllowForThisRequest keeps only lastDialogAuthState.
      when (state.accessType) {
        ProvideAccessType.AllowForSession -> sshAgentForwardingSettings.currentSessionParams = state.connectionParams
        ProvideAccessType.AllowForThisRequest -> {
          if (logger.isTraceEnabled) logger.trace(decodeString(1206032819, 1206038044, key))
        }
      }
    }
    return createConnectionFromParams(state.connectionParams)
  }

  /**
   * Maps the forwarding type to a connection and turns any failure into a logged warning, an
   * informational notification and a null result.
   */
  private fun createConnectionFromParams(connectionParams: ConnectionParams): SshAgentConnection? {
    val key = 135137282654168L.toInt()
    when (connectionParams.forwardingType) {
      ForwardingType.LocalAgent -> {
        return try {
          getSshAgentConnection()
        }
        catch (t: Throwable) {
          logger.warn(decodeString(-431622944, -431644625, key), t)
          notify(
            message = PlatformFrontendSplitBundle.message(decodeString(-431622941, 431637060, key), t.message ?: decodeString(-431622942, 431624850, key)),
            notificationType = NotificationType.INFORMATION,
          )
          return null
        }
      }

      ForwardingType.SpecifiedKey -> {
        return try {
          // Clearing the keys first means the isolated connector holds only the key of the latest
          // request, not keys accumulated from earlier ones.
          getIsolatedAgentConnector.clearKeys()
          getIsolatedAgentConnector.addSshKey(File(connectionParams.resolvedKeyPath))
          SshAgentConnectionOverProxy(AgentProxy(getIsolatedAgentConnector))
        }
        catch (t: Throwable) {
          logger.warn(decodeString(-431622915, -431635928, key), t)
          notify(
            message = PlatformFrontendSplitBundle.message(decodeString(-431622916, -431641496, key), t.message ?: decodeString(-431622913, -431620367, key)),
            notificationType = NotificationType.INFORMATION,
          )
          return null
        }
      }
    }
  }

  /**
   * Passing null to notify shows the notification without binding it to a project.
   */
  private fun notify(@NlsContexts.NotificationContent message: String, notificationType: NotificationType) {
    val key = 81053636511807L.toInt()
    val notification = Notification(
      decodeString(986301209, 986298352, key),
      PlatformFrontendSplitBundle.message(decodeString(986301214, -986288990, key)),
      message,
      notificationType
    )
    notification.notify(null)
  }

  /**
   * LocalAgent parameters are always accepted; SpecifiedKey parameters need a non-blank key path
   * that is not known to be missing.
   */
  private fun isConnectionParametersValid(connectionParams: ConnectionParams): Boolean {
    val key = 69754889553373L.toInt()
    if (logger.isTraceEnabled) logger.trace(decodeString(-325693699, 325682845, key) + connectionParams)
    if (connectionParams.forwardingType == ForwardingType.SpecifiedKey) {
      // nullize(true) treats a blank filePath as absent, so filePath "  " with autodetectedKeyPath
      // "/k" checks "/k", and with no autodetected path it yields false.
      val keyPath = connectionParams.filePath.nullize(true) ?: connectionParams.autodetectedKeyPath
      if (keyPath.isNullOrBlank()) {
        if (logger.isTraceEnabled) logger.trace(decodeString(-325693698, -325698938, key) + connectionParams)
        return false
      }
      val asPath = Path.of(keyPath)
      // Files.notExists returns true only when absence is confirmed, so a path whose status cannot
      // be determined still counts as valid.
      if (Files.notExists(asPath)) {
        if (logger.isTraceEnabled) logger.trace(decodeString(-325693712, 325688684, key) + keyPath)
        return false
      }
    }
    if (logger.isTraceEnabled) logger.trace(decodeString(-325693711, -325702739, key))
    return true
  }

  companion object {
    // per-entry shifts selected by the first char of an encoded entry
    private val decodeShifts = intArrayOf(
      213, 179, 144, 9, 54, 7, 35, 203, 242, 51,
      40, 226, 212, 99, 77, 50, 219, 128, 160, 195,
      139, 29, 208, 15, 109, 26, 13, 239, 0, 188,
      52, 157, 90, 140, 34, 80, 151, 245, 225, 254,
      42, 250, 22, 189, 118, 167, 45, 86, 161, 37,
      83, 103, 3, 227, 207, 61, 104, 147, 222, 194,
      184, 21, 132, 33, 74, 117, 1, 231, 14, 18,
      216, 66, 233, 234, 25, 76, 113, 243, 58, 122,
      43, 2, 129, 112, 114, 211, 152, 223, 196, 244,
      60, 121, 98, 241, 166, 16, 177, 205, 124, 229,
      191, 27, 105, 46, 130, 127, 11, 48, 102, 92,
      220, 81, 6, 56, 146, 89, 162, 24, 97, 252,
      175, 53, 85, 193, 142, 176, 72, 93, 64, 198,
      163, 59, 178, 87, 158, 182, 253, 200, 75, 168,
      145, 68, 155, 57, 71, 19, 148, 169, 44, 31,
      12, 217, 23, 108, 82, 165, 69, 136, 141, 84,
      247, 91, 8, 32, 135, 41, 199, 164, 73, 174,
      218, 138, 133, 221, 47, 100, 39, 159, 17, 10,
      79, 173, 235, 137, 190, 49, 94, 240, 65, 107,
      248, 116, 187, 4, 62, 206, 123, 186, 170, 134,
      230, 119, 228, 96, 197, 5, 111, 156, 210, 115,
      238, 180, 150, 120, 171, 125, 95, 224, 192, 201,
      209, 153, 185, 88, 126, 20, 181, 131, 204, 246,
      255, 237, 36, 154, 78, 215, 38, 183, 67, 63,
      236, 101, 28, 214, 249, 149, 55, 30, 172, 110,
      106, 202, 143, 70, 232, 251,
    )

    /**
     * Both arrays hold 43 entries and share one index: encodedStrings holds the stored text and
     * decodedStrings caches each entry once it has been decoded.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    private val logger: Logger

    private val notificationGroupId: String

    private val unknownError: String

    init {
      val key = 89855877639893L.toInt()
      val strings = arrayOfNulls<String>(43)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = 14
      var offset = -1
      var chunkKey = 35
      var lastPart = false
      // the table is stored as length-prefixed chunks, each masked with the chunk key
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var position = 0
        do {
          val mask = when (position % 7) {
            0 -> 44
            1 -> 7
            2 -> 47
            3 -> 22
            4 -> 84
            5 -> 121
            else -> 120
          }
          chars[position] = (chars[position].code xor (chunkKey xor mask)).toChar()
          position++
        } while (position < chars.size)
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < length) {
          chunkLength = data[offset].code
          continue
        }
        if (lastPart) break
        // the second part of the table uses another chunk key
        data = ""
        length = data.length
        chunkLength = 14
        offset = -1
        chunkKey = 21
        lastPart = true
      }
      // Both arrays are assigned before the decodeString calls below, which read them.
      encodedStrings = strings
      decodedStrings = arrayOfNulls(43)
      notificationGroupId = decodeString(-866818615, -866814753, key)
      unknownError = decodeString(-866818614, 866833428, key)
      logger = Logger.getInstance(SshAgentProxyEndPoint::class.java)
    }

    // decodes an entry of the encoded string table once and caches the result
    private fun decodeString(slotSeed: Int, cipherSeed: Int, key: Int): String {
      // The seed, key and constant are combined by XOR and cut to 16 bits; the result must be
      // below 43, or the array access throws.
      val slot = (slotSeed xor key xor 0xffff8b35.toInt()) and 0xffff
      // A cached entry is returned at once, so each slot is decoded only once; the cache is not
      // guarded against concurrent first use.
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the entry's first character picks the shift from decodeShifts.
      val shift = decodeShifts[chars[0].code and 0xff]
      val mixed = cipherSeed xor key
      // The even-position key is the low byte of mixed minus the shift, wrapped into 0..255: a low
      // byte of 5 with shift 10 gives -5, which becomes 251.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      // Even and odd positions use separate running keys, so the same character decodes
      // differently depending on its position.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After each character, its key is rotated right by 3 bits within a byte and XORed with
          // the decoded character, so each output depends on every earlier character at the same
          // parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The result is interned and cached in its slot, so repeated lookups return the same String
      // instance.
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }
}
