/*
 * Starts a backend session for a split-mode connection, runs the caller's action and then suspends
 * until cancelled. connect chooses between a session-backed path and a direct path.
 * establishSession resolves a product descriptor, backend plugins, a session manager and a
 * user-data key through ReflectionHelper, then binds startSession and stopSession to one lifetime,
 * so cancellation or a later failure stops the session. createSession builds the session object
 * and wires callbacks that can force a disconnect or push licensing JSON into the protocol model.
 * Debug messages come from a string table built at object initialization and decoded into a shared
 * cache on first use.
 */
package com.jetbrains.thinclient.connection

import com.intellij.ide.s.X.y
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.removeUserData
import com.intellij.platform.split.connection.s.G
import com.intellij.platform.split.connection.s.Y
import com.intellij.platform.split.connection.s.u.p
import com.intellij.ui.LicensingFacade
import com.intellij.util.Producer
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.codeWithMe.model.codeWithMeUnattendedHostControlModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.certificates.CertificateExtensions
import com.jetbrains.thinclient.connection.errors.UnknownProductException
import com.jetbrains.thinclient.connection2.HostAccessCheck
import com.jetbrains.thinclient.connection.PluginEnabledCheck
import com.jetbrains.thinclient.ui.DisconnectHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CompletableFuture
import java.util.function.Function
import kotlin.coroutines.coroutineContext

/**
 * Starts the backend session for a split-mode connection and keeps it alive until cancelled.
 */
internal object ConnectionBootstrap {
  // Key bytes for the string cipher, indexed by the first char of an encrypted string.
  private val SUBSTITUTION = intArrayOf(
    52, 172, 62, 255, 128, 8, 59, 53, 48, 142,
    83, 72, 222, 188, 73, 101, 237, 170, 25, 109,
    67, 204, 213, 15, 99, 65, 70, 74, 63, 61,
    5, 4, 160, 235, 206, 190, 141, 23, 27, 249,
    118, 181, 56, 95, 241, 224, 153, 231, 88, 64,
    136, 143, 115, 201, 34, 92, 151, 152, 21, 102,
    32, 148, 198, 192, 202, 106, 16, 86, 228, 7,
    199, 154, 1, 24, 221, 69, 243, 233, 207, 200,
    159, 186, 2, 80, 45, 114, 178, 209, 126, 3,
    236, 18, 203, 39, 117, 135, 252, 157, 146, 227,
    66, 28, 75, 217, 216, 22, 184, 229, 37, 13,
    11, 161, 122, 129, 31, 147, 183, 134, 124, 108,
    82, 242, 78, 149, 219, 120, 166, 85, 54, 123,
    17, 167, 103, 248, 42, 144, 131, 254, 212, 68,
    50, 225, 89, 223, 40, 125, 119, 98, 130, 58,
    14, 91, 205, 49, 171, 47, 226, 214, 38, 93,
    169, 12, 6, 155, 174, 44, 150, 90, 211, 71,
    245, 215, 132, 253, 41, 191, 105, 165, 145, 230,
    234, 244, 133, 79, 180, 158, 251, 97, 247, 29,
    111, 208, 218, 240, 175, 112, 239, 210, 232, 0,
    35, 94, 116, 87, 33, 81, 162, 84, 238, 46,
    76, 220, 137, 139, 187, 196, 185, 250, 189, 127,
    43, 246, 20, 163, 19, 179, 9, 177, 113, 195,
    156, 140, 176, 57, 197, 26, 173, 107, 168, 30,
    138, 100, 36, 121, 110, 193, 60, 55, 194, 104,
    77, 10, 182, 164, 51, 96,
  )
  /**
   * Filled once when the object initializes; slots line up with decryptedStrings, which also has
   * 12 entries.
   */
  private val encryptedStrings: Array<String?> = decodeStringTable()
  /**
   * Cache of decoded entries, filled lazily by decryptString; an entry stays null until its slot
   * is first requested.
   */
  private val decryptedStrings = arrayOfNulls<String>(12)
  private val LOG = Logger.getInstance(ConnectionBootstrap::class.java)

  /**
   * Runs [action] inside a backend session when the connection asks for one, otherwise runs it directly.
   * Never returns normally.
   */
  suspend fun connect(connection: ConnectionRequest, action: suspend CoroutineScope.() -> Unit): Nothing {
    // establishSession returns Nothing, so the direct path below runs only when W() is false.
    if (connection.splitConnection.W()) {
      establishSession(connection, action)
    }
    // Direct path: the action runs in this scope, then the call suspends until the caller is
    // cancelled.
    coroutineScope {
      action()
      awaitCancellation()
    }
  }

  /**
   * Resolves everything the session needs before creating any lifetime, so a failure here leaves
   * nothing to clean up; afterwards it behaves like the direct path, except that leaving by any
   * throwable (cancellation included) stops the session.
   */
  private suspend fun establishSession(connection: ConnectionRequest, action: suspend CoroutineScope.() -> Unit): Nothing {
    val seed = 21085134862554L
    val descriptorLookup = seed xor 0x14d4778fd67fL
    val sessionManagerLookup = seed xor 0x11c1122e6adfL
    val splitConnection = connection.splitConnection
    val productInfo = connection.productInfo
    // The lookup value is split into its high 16 bits, its next 16 bits and its low 32 bits, which
    // are passed with productInfo.y() to the reflective call.
    val descriptorArgs = ReflectionHelper.arguments(
      (descriptorLookup ushr 48).toInt().toShort(),
      (descriptorLookup shl 16 ushr 48).toInt().toShort(),
      productInfo.y(),
      (descriptorLookup shl 32 ushr 32).toInt(),
    )
    // A null descriptor means the product is not recognised and ends the connection attempt with
    // UnknownProductException.
    val productDescriptor = try {
      ReflectionHelper.method(4366609448720518723L, seed).invoke(null, *descriptorArgs) as com.intellij.ide.s.Z?
    }
    catch (e: InvocationTargetException) {
      // Rethrows the exception thrown by the invoked method rather than the reflection wrapper, so
      // callers see its original type; every reflective call in this object follows the same
      // pattern.
      throw e.targetException
    } ?: throw UnknownProductException(productInfo)
    val protocol = connection.protocol
    val backendPlugins = loadBackendPlugins(protocol, productInfo)
    val sessionManagerArgs = ReflectionHelper.arguments(
      (sessionManagerLookup ushr 48).toInt().toShort(),
      (sessionManagerLookup shl 16 ushr 48).toInt().toShort(),
      (sessionManagerLookup shl 32 ushr 32).toInt(),
    )
    val sessionManager = try {
      ReflectionHelper.method(4388364583122140167L, seed).invoke(null, *sessionManagerArgs) as com.intellij.ide.s.Y.V?
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    val sessionName = connection.splitConnection.B()
    @Suppress("UNCHECKED_CAST")
    val key = ReflectionHelper.field(4388328378631123823L, seed).get(null) as Key<String>
    val definition = LifetimeDefinition()
    try {
      val lifetime = definition.lifetime
      // startSession runs now; stopSession is registered to run when the lifetime terminates.
      lifetime.bracketOrThrow(
        { startSession(key, connection, sessionManager, splitConnection, protocol, productInfo, productDescriptor, backendPlugins) },
        { stopSession(sessionManager, sessionName, key) },
      )
      // Hops to the IO dispatcher and then back into the caller's own context, so the action ends
      // up running with the caller's dispatcher and context.
      val callerContext = coroutineContext
      withContext(Dispatchers.IO) {
        withContext(callerContext) { action() }
      }
      awaitCancellation()
    }
    catch (e: Throwable) {
      // Terminating the lifetime runs stopSession before the throwable is rethrown;
      // awaitCancellation only ends by throwing, so this is the usual way the session ends.
      definition.terminate()
      throw e
    }
  }

  /**
   * Records the session name in application user data, then asks the session manager to create the
   * session through a factory built here.
   */
  private fun startSession(
    key: Key<String>,
    connection: ConnectionRequest,
    sessionManager: com.intellij.ide.s.Y.V?,
    splitConnection: G,
    protocol: IProtocol,
    productInfo: Y,
    productDescriptor: com.intellij.ide.s.Z,
    backendPlugins: List<y>,
  ): com.intellij.ide.s.Y.Z {
    val seed = 136868660911926L
    // The lambda form only builds, and therefore only decodes, the message when debug logging is
    // enabled.
    LOG.debug { decryptString(938114417, 938113442, seed.toInt()) }
    application.putUserData(key, connection.splitConnection.B())
    val sessionName = splitConnection.B()
    // The factory ignores its string argument; it reads an OID from p.s(), takes the matching
    // certificate extension value and passes it to createSession as flsUrl.
    val factory: (String) -> com.intellij.ide.s.Y.Z = { _: String ->
      val urlSeed = 121363826610508L
      val certificate = connection.certificate
      val identifier = p.s()
      val noArgs = ReflectionHelper.emptyArguments()
      val oid = try {
        ReflectionHelper.method(1515548988794630248L, urlSeed).invoke(identifier, *noArgs) as String
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
      createSession(protocol, productInfo, productDescriptor, backendPlugins, CertificateExtensions.readValue(certificate, oid))
    }
    // Arguments are a value derived from the seed, the session name and the factory adapted to
    // java.util.function.Function.
    val args = ReflectionHelper.arguments(
      seed xor 0x6c603e913bb5L,
      sessionName,
      Function<String, com.intellij.ide.s.Y.Z> { factory(it) },
    )
    return try {
      ReflectionHelper.method(1978652029368254873L, seed).invoke(sessionManager, *args) as com.intellij.ide.s.Y.Z
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /**
   * If the reflective call throws, removeUserData is skipped and the key keeps the session name.
   */
  private fun stopSession(sessionManager: com.intellij.ide.s.Y.V?, sessionName: String, key: Key<String>) {
    val seed = 10228267187009L
    val args = ReflectionHelper.arguments(sessionName, seed xor 0x41726efe4ba1L)
    try {
      ReflectionHelper.method(9152828279008213296L, seed).invoke(sessionManager, *args)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    application.removeUserData(key)
  }

  /**
   * Builds the session object through one of two constructors; both receive the same callbacks,
   * the config directory and the default project wrapped in an already completed future.
   */
  private fun createSession(
    protocol: IProtocol,
    productInfo: Y,
    productDescriptor: com.intellij.ide.s.Z,
    backendPlugins: List<y>,
    flsUrl: String,
  ): com.intellij.ide.s.Y.Z {
    val seed = 134264002931616L
    val pluginLookup = seed xor 0x59daf3b16a5L
    val sessionLookup = seed xor 0x5fb3e0e27c7fL
    // Remote-session changes are routed to determinePid, which may disconnect the client.
    val onRemoteSessionChanged: (Project, Boolean) -> Unit = { project, isRemoteSession ->
      determinePid(protocol, project, isRemoteSession)
    }
    val onLicensingChanged: (Project, LicensingFacade) -> Unit = { project, facade ->
      updateLicensingJson(protocol, project, facade)
    }
    val configDir = PathManager.getOriginalConfigDir().toFile()
    val defaultProject = CompletableFuture.completedFuture(ProjectManager.getInstance().defaultProject)
    // A product that ships the required plugin gets the dedicated session type
    if (productInfo.s() && productInfo.s().firstOrNull { plugin ->
        val pluginId = plugin.Y()
        // Reads a static owner object, then asks it for the required plugin id; the comparison is
        // made for each plugin until one matches.
        val owner = ReflectionHelper.field(8062402628186785592L, seed).get(null)
        val args = ReflectionHelper.arguments(pluginLookup)
        val requiredId = try {
          ReflectionHelper.method(7698057729522386366L, seed).invoke(owner, *args) as String?
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
        pluginId == requiredId
      } != null) {
      // The dedicated constructor receives the lookup value split into two shorts and one int,
      // interleaved with the descriptor and product data.
      return com.intellij.ide.s.Y.c(
        (sessionLookup ushr 48).toInt().toShort(),
        productDescriptor,
        productInfo.M(),
        productInfo.s(),
        (sessionLookup shl 16 ushr 48).toInt().toShort(),
        backendPlugins,
        (sessionLookup shl 32 ushr 32).toInt(),
        flsUrl,
        defaultProject,
        onRemoteSessionChanged,
        onLicensingChanged,
        configDir,
      )
    }
    // Fallback used when no plugin matches the required id.
    return com.intellij.ide.s.Y.F(
      productDescriptor,
      productInfo.s(),
      productInfo.M(),
      productInfo.s(),
      productInfo.Y(),
      backendPlugins,
      flsUrl,
      defaultProject,
      onRemoteSessionChanged,
      onLicensingChanged,
      configDir,
      seed xor 0x566e68f88ec2L,
    )
  }

  /**
   * Forces a disconnect when the session is not remote or HostAccessCheck rejects the protocol;
   * the check blocks the calling thread until it completes.
   */
  private fun determinePid(protocol: IProtocol, project: Project, isRemoteSession: Boolean) {
    if (!isRemoteSession || !runBlockingCancellable { HostAccessCheck.isAllowed(protocol) }) {
      DisconnectHelper.forceDisconnect()
    }
  }

  /**
   * Reads the facade's JSON through reflection and sets it on the licensingFacadeJson property of
   * the protocol model.
   */
  private fun updateLicensingJson(projectModel: IProtocol, project: Project, facade: LicensingFacade) {
    val seed = 47174139612039L
    val licensingFacadeJson = projectModel.codeWithMeUnattendedHostControlModel.licensingFacadeJson
    val noArgs = ReflectionHelper.emptyArguments()
    val json = try {
      ReflectionHelper.method(-8087426195994065194L, seed).invoke(facade, *noArgs) as String
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    licensingFacadeJson.set(json)
  }

  /**
   * Maps each plugin of the product to a y object through a static reflective factory, keeping the
   * input order.
   */
  private fun loadBackendPlugins(projectModel: IProtocol, productInfo: Y): List<y> {
    val seed = 79826217876252L
    val plugins = productInfo.s().map { plugin ->
      LOG.debug { decryptString(-44301660 - -22201, 44301660 - 26175, seed.toInt()) + plugin.W() + "" }
      val pluginId = PluginId.getId(plugin.M())
      // The Producer defers the enabled check until the factory's result calls it, and each call
      // blocks while PluginEnabledCheck queries the protocol.
      val args = ReflectionHelper.arguments(
        plugin.W(),
        pluginId,
        plugin.Y(),
        plugin.s(),
        plugin.W(),
        plugin.s(),
        Producer { runBlockingCancellable { PluginEnabledCheck.isEnabled(projectModel, pluginId) } },
      )
      try {
        ReflectionHelper.method(4566602536197026937L, seed).invoke(null, *args) as y
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }
    // Logs the number of plugins built.
    LOG.debug { decryptString(-44301660 - -22200, -44301660 - -25737, seed.toInt()) + plugins.size }
    return plugins
  }

  // Unpacks the encrypted string table; each chunk is prefixed by its length.
  private fun decodeStringTable(): Array<String?> {
    // The data is read as chunks, each preceded by one char holding the chunk's length; the first
    // chunk's length is given in code, and two data blocks are read, each with its own key.
    val table = arrayOfNulls<String>(12)
    val mask = intArrayOf(62, 61, 24, 3, 22, 76, 3)
    var count = 0
    var data = ""
    var length = data.length
    var chunkLength = 47
    var offset = -1
    var key = 19
    var lastBlock = false
    while (true) {
      // Skips the length char before the chunk.
      offset++
      val chars = data.substring(offset, offset + chunkLength).toCharArray()
      var i = 0
      do {
        // Each char is XOR-ed with the block key combined with a seven-entry mask that repeats
        // along the chunk.
        chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
        i++
      } while (i < chars.size)
      table[count++] = String(chars).intern()
      offset += chunkLength
      // A char left after the chunk is the next chunk's length; otherwise the current block is
      // exhausted.
      if (offset < length) {
        chunkLength = data[offset].code
        continue
      }
      // The second block's end finishes the table; the first block's end switches to the second
      // block's data, first length and key.
      if (lastBlock) return table
      data = ""
      length = data.length
      chunkLength = 11
      offset = -1
      key = 65
      lastBlock = true
    }
  }

  // Decrypts a table entry on first use and caches the result.
  private fun decryptString(index: Int, seed: Int, key: Int): String {
    // The slot comes from the low 16 bits of index XOR key XOR a constant; callers pass
    // expressions chosen to land on their table entry.
    val slot = (index xor key xor 0x6243) and 0xffff
    if (decryptedStrings[slot] == null) {
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The shift is looked up in SUBSTITUTION using the low byte of the entry's first char.
      val shift = SUBSTITUTION[chars[0].code and 0xff]
      val mixed = seed xor key
      // Both starting keys are a byte of seed XOR key minus the shift, wrapped into 0..255; for
      // example, a low byte of 10 with a shift of 30 gives 10 - 30 + 256 = 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions each keep their own running key: after a char is decoded its key is
      // rotated right by 3 bits within a byte and XOR-ed with the decoded char, so for a key of 1
      // and a decoded 'A' (65) the next key is 32 XOR 65 = 97.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so later calls for the same slot skip decoding and return the same
      // instance.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }
}
