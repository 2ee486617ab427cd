/*
 * Keeps the server's registry of forwarded ports as an observable list: callers add ports through
 * createDirectPort or createReversePort and read or shrink the list through the getPorts overloads
 * and removePort. Both creation paths must run on the EDT with portForwardingEnabled set to true.
 * Each builds a ForwardedPortImpl and checks it with ForwardedPortValidator against a snapshot of
 * the current ports before adding it. A reverse port also suspends on a confirmation request sent
 * over the controller session's protocol, and it is added only when the answer is true. Log and
 * error texts come from a companion-held table of encoded entries that are decoded on first use
 * and cached per slot.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull

abstract class PortForwardingManagerImpl : LifetimedService(), PortForwardingManager {
  /**
   * Starts as false, and both creation paths reject every request until someone sets it to true;
   * isPortForwardingEnabled reads this value.
   */
  val portForwardingEnabled: Property<Boolean> = Property(false)
  /**
   * The only mutable handle to the registry; every add and remove in this class goes through it,
   * so viewers of the list are notified of each change.
   */
  private val mutableForwardedPortsList: ViewableList<ForwardedPortImpl> = ViewableList()

  /**
   * The same list instance exposed read-only, so internal readers see live contents rather than a
   * copy.
   */
  internal val forwardedPorts: IViewableList<ForwardedPortImpl> = mutableForwardedPortsList

  /**
   * Creates a direct forwarded port associated with provided configuration (see [PortConfiguration]).
   * Throws [PortAlreadyForwardedException] if the port is already forwarded
   * and [IllegalStateException] on any other failure.
   */
  @Deprecated(message = "Please use tryCreatePort() method instead.")
  protected fun createPort(
    portNumber: Int,
    labels: Set<String>,
    configuration: PortConfiguration,
    presentation: PortPresentation
  ): ForwardedPort =
    when (val maybePort = createDirectPort(portNumber, configuration, presentation, labels)) {
      is PortForwardingResult.Success -> {
        // The port is already in the list at this point, because createDirectPort adds it before
        // returning Success.
        maybePort.port
      }
      is PortForwardingResult.PortAlreadyForwarded -> {
        // Looks up the conflicting port so the exception can carry it: ports with a per-client
        // reversed configuration are searched among frontend ports, and all others among backend
        // ports with the same number.
        val existingPort = run {
          val isPerClientPort = isPerClientReversedForwardedPort(configuration)
          if (isPerClientPort) {
            with(ForwardedPortsFilter) { forwardedPorts.filterFrontendForwardedPorts(portNumber) }
          } else {
            with(ForwardedPortsFilter) { forwardedPorts.filterBackendForwardedPorts(portNumber) }
          }
        }

        // single() throws instead if the filter finds no port or more than one, so the exception
        // is raised only when exactly one existing port matches.
        throw PortAlreadyForwardedException(maybePort.message, existingPort.single())
      }
      else -> {
        error((maybePort as PortForwardingResult.Error).message)
      }
    }

  /**
   * Validates and registers a direct forwarded port associated with provided configuration (see [PortConfiguration]) and labels.
   * Returns the validation error result if the port can't be forwarded.
   */
  protected fun createDirectPort(
    portNumber: Int,
    configuration: PortConfiguration,
    presentation: PortPresentation,
    labels: Set<String> = emptySet()
  ): PortForwardingResult {
    // toInt() keeps only the low 32 bits of the literal; the result is passed to every
    // decryptString call in this method to pick and unmask its table entry.
    val key = 68193123853574L.toInt()
    ThreadingAssertions.assertEventDispatchThread()
    // require throws IllegalArgumentException while forwarding is disabled, so nothing is created
    // or validated before portForwardingEnabled is true.
    assertPortForwardingEnabled()

    val portToForward = ForwardedPortImpl.create(portNumber, labels, configuration, presentation)
    // The validator returns null when the port is acceptable; any non-null result, such as
    // PortAlreadyForwarded or an error, is returned to the caller unchanged and the list stays
    // untouched.
    ForwardedPortValidator.validatePort(forwardedPorts.toList(), portToForward)?.let { return it }

    // Only the simple class name of the configuration is logged, together with the port number,
    // the moniker and the labels.
    val portName = portToForward.configuration::class.java.simpleName
    logger.info(decryptString(1928084144, 1928096076, key) + portNumber +
                decryptString(1928084159, 1928092644, key) + portName +
                decryptString(1928084158, 1928094761, key) + configuration.getMoniker() +
                decryptString(1928084157, -1928070883, key) + labels)

    // Adding to the viewable list notifies its viewers, so the port becomes visible to them before
    // Success is returned.
    mutableForwardedPortsList.add(portToForward)
    logger.info(decryptString(1928084156, 1928086365, key) + portNumber)

    return PortForwardingResult.Success(portToForward)
  }

  /**
   * Asks the controller session to confirm the reverse forwarding and registers the port only if it was confirmed.
   */
  protected suspend fun createReversePort(
    portNumber: Int,
    configuration: PortConfiguration,
    presentation: PortPresentation,
    labels: Set<String> = setOf(),
  ): PortForwardingResult {
    val key = 63478654550412L.toInt()
    ThreadingAssertions.assertEventDispatchThread()
    assertPortForwardingEnabled()

    val portToForward = ForwardedPortImpl.create(portNumber, labels, configuration, presentation)
    // Validation happens before the confirmation request, so a port that fails validation never
    // reaches the users.
    ForwardedPortValidator.validatePort(forwardedPorts.toList(), portToForward)?.let { return it }

    val confirmed = isForwardingConfirmed(portNumber)
    // A false answer produces DeclinedByUsers and leaves the list unchanged.
    if (!confirmed) return PortForwardingResult.DeclinedByUsers(portNumber)

    mutableForwardedPortsList.add(portToForward)
    logger.info(decryptString(-962093520, -962068992, key) + portNumber)
    return PortForwardingResult.Success(portToForward)
  }

  override fun isPortForwardingEnabled() = portForwardingEnabled.value

  @RequiresEdt
  override fun removePort(port: ForwardedPort): Boolean {
    val key = 68601776596762L.toInt()
    logger.info(decryptString(-1736034118, -1736021503, key) + port.targetPortNumber)
    return when {
      // Only ports held in this list are removed; since the list stores ForwardedPortImpl
      // instances, the cast below applies to any port that passes this check.
      mutableForwardedPortsList.contains(port) -> {
        (port as ForwardedPortImpl).isValid = false
        // The port is marked invalid before it leaves the list, and the result of remove is
        // returned, which is true on this branch.
        mutableForwardedPortsList.remove(port)
      }
      else -> {
        // An unknown port is only noted at debug level and reported as false, so removing the same
        // port twice is harmless.
        logger.debug {
          decryptString(-1736034119, -1736031580, key) + port.targetPortNumber +
          decryptString(-1736034120, 1736038713, key)
        }
        false
      }
    }
  }

  /**
   * Returns a new list with only the ports whose label set contains the given label, and an empty
   * list when none match.
   */
  @RequiresEdt
  override fun getPorts(label: String): List<ForwardedPort> = mutableForwardedPortsList.filter { label in it.labels }

  @RequiresEdt
  override fun getPorts(): List<ForwardedPort> {
    // Returns a copy, so the caller's list does not change when ports are later added or removed.
    return mutableForwardedPortsList.toList()
  }

  /**
   * Considers only DIRECT ports whose target port number equals hostPortNumber.
   */
  @RequiresEdt
  @Deprecated(message = "Please use getPorts() method instead or consider using methods from one of the dedicated interfaces: [GlobalPortForwardingManager] or [PerClientPortForwardingManager].")
  override fun getPorts(hostPortNumber: Int): List<ForwardedPort> =
    with(ForwardedPortsFilter) { forwardedPorts.filterForwardedPortsByTargetPortNumber(PortDirectionType.DIRECT, hostPortNumber) }

  private fun assertPortForwardingEnabled() {
    val key = 17205918957353L.toInt()
    require(isPortForwardingEnabled()) {
      decryptString(279945357, 279955716, key)
    }
  }

  /**
   * Gives the text logged for a configuration: the exposed URL for URL exposure, the type name for
   * TCP forwarding, and an IllegalStateException for any other configuration kind.
   */
  private fun PortConfiguration.getMoniker(): String {
    val key = 47647485799934L.toInt()
    return when (this) {
      is PortConfiguration.UrlExposure -> {
        exposedUrl
      }
      is PortConfiguration.TcpForwarding -> type.toString()
      else -> error(decryptString(-881364391, -881365140, key) + this::class.java)
    }
  }

  private fun checkPort(port: ForwardedPort, isPerClient: Boolean) {
    val key = 119651038707988L.toInt()
    val validPortsRange = PortForwardingConfiguration.validPortsRange
    val portNumber = port.targetPortNumber
    check(portNumber in validPortsRange) {
      decryptString(1839767218, 1839781040, key) + port.targetPortNumber + decryptString(1839767229, -1839778107, key)
    }
    val config = port.configuration
    val isGlobalCfg = isGlobalForwardedPort(config)
    if (isGlobalCfg && !isPerClient) {
      assertPortNotForwarded(port.targetPortNumber)
      return
    }
    val isPerClientCfg = config is PerClientTcpForwardingConfigurationImpl
    if (isPerClientCfg && isPerClient) {
      assertPortNumber((config as PerClientTcpForwardingConfigurationImpl).attributes.preferredPortNumber)
      assertPortNotForwarded(port.targetPortNumber)
      return
    }
    val isReversedPerClient = config is PerClientTcpReversedForwardingConfigurationImpl
    if (isReversedPerClient && isPerClient) {
      assertPortNumber((config as PerClientTcpReversedForwardingConfigurationImpl).attributes.preferredPortNumber)
      assertPortNotForwarded(port.targetPortNumber)
      return
    }

    check(isExposedPort(config)) {
      decryptString(1839767228, -1839760586, key) + config::class.java.name
    }
  }

  private fun assertPortNumber(portNumber: Int) {
    val key = 84191851686836L.toInt()
    val validPortsRange = PortForwardingConfiguration.validPortsRange
    check(portNumber in validPortsRange) {
      decryptString(1902769183, -1902765596, key) + portNumber
    }
  }

  private fun assertPortNumberInRange(portNumber: Int) {
    val key = 93067478488769L.toInt()
    val validPortsRange = PortForwardingConfiguration.validPortsRange
    check(portNumber in validPortsRange) {
      decryptString(-167868053, 167847871, key) + PortForwardingConfiguration.validPortsRange +
      decryptString(-167868052, -167862844, key) + portNumber
    }
  }

  private fun assertPortNotForwarded(portNumber: Int) {
    val key = 104551715264126L.toInt()
    val sameTargetPort = with(ForwardedPortsFilter) { forwardedPorts.filterBackendForwardedPorts(portNumber) }

    if (sameTargetPort.isNotEmpty()) {
      throw PortAlreadyForwardedException(
        decryptString(-673642030, -673623707, key) + portNumber + decryptString(-673642031, 673618299, key),
        sameTargetPort.first())
    }
  }

  private suspend fun isForwardingConfirmed(portNumber: Int): Boolean {
    val key = 131679802092077L.toInt()
    // With no controller session the call fails with IllegalStateException instead of returning
    // false, so the caller gets no DeclinedByUsers result in that case.
    val controllerSession = getControllerSessionOrNull(application)
                            ?: error(decryptString(399750531, -399750920, key) + portNumber)

    val portForwardingModel = controllerSession.protocol.portForwardingModel
    // startSuspending sends the port number over the rd protocol and suspends until the client
    // answers; the boolean answer is logged and then returned as is.
    return portForwardingModel
      .askReverseForwardingConfirmation.startSuspending(portNumber).also {
        logger.info(decryptString(399750588, 399767199, key) + portNumber + decryptString(399750589, 399754069, key) + it)
      }
  }

  companion object {
    /**
     * Seven per-position masks, chosen by index % 7 while the init block unpacks each chunk.
     */
    private val CHUNK_KEYS = intArrayOf(20, 20, 116, 48, 80, 28, 123)

    /**
     * A 256-entry table indexed by the low byte of an entry's first character; the value found
     * there is subtracted from both starting keys in decryptString.
     */
    private val SUBSTITUTION = intArrayOf(
      61, 125, 238, 133, 95, 209, 126, 137, 0, 50,
      83, 65, 197, 105, 174, 196, 253, 205, 56, 231,
      232, 79, 71, 29, 141, 88, 140, 33, 221, 59,
      109, 115, 166, 13, 73, 128, 52, 85, 237, 6,
      127, 107, 153, 111, 178, 210, 172, 190, 70, 25,
      169, 247, 223, 4, 170, 252, 104, 1, 113, 203,
      46, 119, 54, 64, 93, 145, 243, 10, 212, 241,
      101, 164, 173, 246, 77, 84, 198, 103, 44, 184,
      254, 130, 218, 233, 138, 165, 136, 66, 135, 19,
      17, 240, 211, 23, 146, 91, 202, 155, 249, 129,
      74, 159, 175, 226, 9, 185, 225, 152, 213, 236,
      191, 216, 131, 20, 11, 186, 167, 51, 106, 255,
      132, 86, 63, 97, 43, 3, 34, 78, 250, 112,
      162, 37, 39, 214, 187, 30, 158, 193, 244, 235,
      219, 192, 12, 149, 179, 150, 36, 89, 180, 168,
      35, 116, 75, 114, 248, 2, 55, 156, 22, 182,
      96, 176, 60, 177, 99, 47, 118, 72, 207, 144,
      234, 227, 90, 204, 67, 189, 15, 42, 161, 69,
      124, 183, 57, 195, 38, 108, 245, 120, 7, 208,
      215, 122, 148, 102, 82, 76, 123, 41, 40, 160,
      239, 134, 199, 45, 117, 200, 24, 188, 222, 147,
      92, 230, 194, 28, 31, 143, 18, 242, 58, 32,
      68, 27, 49, 98, 217, 87, 157, 206, 224, 80,
      16, 154, 62, 163, 14, 26, 171, 8, 201, 181,
      121, 251, 220, 21, 53, 229, 151, 139, 48, 142,
      110, 94, 100, 228, 81, 5
    )

    /**
     * Both arrays have 36 slots: one holds the masked entries filled by the init block, and the
     * other caches each decoded entry after its first lookup.
     */
    private val encryptedStrings = arrayOfNulls<String>(36)
    private val decryptedStrings = arrayOfNulls<String>(36)

    // Unpacks the string table: two segments of length-prefixed chunks, each chunk XOR-masked with the segment key.
    init {
      var count = 0
      var packed = ""
      var packedLength = packed.length
      var chunkLength = 6
      var chunkKey = 83
      var lastSegment = false
      var position = -1
      while (true) {
        position++
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // Each character is XORed with the segment key combined with CHUNK_KEYS at its position,
          // so masks repeat every seven characters.
          chars[index] = (chars[index].code xor (chunkKey xor CHUNK_KEYS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        encryptedStrings[count++] = String(chars).intern()
        position += chunkLength
        if (position < packedLength) {
          // The character just after a chunk gives the length of the next chunk; reaching the end
          // of the data switches to the second segment, or stops once that one is done.
          chunkLength = packed[position].code
          continue
        }
        if (lastSegment) break
        packed = ""
        packedLength = packed.length
        chunkLength = 47
        chunkKey = 56
        position = -1
        lastSegment = true
      }
    }

    private val logger = logger<PortForwardingManagerImpl>()

    // Decodes one entry of the string table on first use and caches it.
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The slot comes from id XOR key XOR 0x5fb1, cut to 16 bits, so the same id gives different
      // slots under different keys.
      val slot = (id xor key xor 0x5fb1) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val shift = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor key
        // The low byte of seed XOR key seeds even positions and the next byte seeds odd ones, both
        // minus the shift and wrapped into 0..255; for example, a byte of 10 with a shift of 20
        // gives -10 + 256 = 246.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and XORed with the character just
            // decoded, so each key depends on the earlier output; for example, a key of 1 rotates
            // to 32 before that XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The result is cached in its slot, so later calls with the same slot skip decoding and
        // return the cached string.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
