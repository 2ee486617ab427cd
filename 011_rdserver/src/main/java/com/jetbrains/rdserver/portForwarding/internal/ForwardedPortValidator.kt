/*
 * Checks a proposed forwarded port against the ports already in a list and returns null when it is
 * acceptable, or a PortForwardingResult naming the first problem found. validatePort picks a check
 * by the port's configuration kind. Direct and reversed ports get a range check, a duplicate check
 * and a cycle check. Exposed ports get only the range check. Error and debug texts come from
 * packed tables that are read once when the object is initialised, then unmasked on first use and
 * cached by slot.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

object ForwardedPortValidator {
  // Per-position masks applied while splitting the packed string table
  private val chunkMasks = intArrayOf(100, 77, 121, 121, 127, 17, 27)

  // Substitution table for the first character of a packed entry
  private val charSubstitution = intArrayOf(
    250, 34, 137, 101, 191, 183, 149, 200, 125, 182,
    193, 215, 213, 156, 99, 179, 205, 66, 154, 94,
    147, 162, 89, 37, 144, 74, 189, 207, 217, 185,
    186, 72, 55, 92, 51, 216, 155, 192, 40, 110,
    140, 35, 53, 133, 4, 85, 14, 134, 82, 13,
    31, 24, 22, 177, 122, 63, 151, 188, 119, 252,
    102, 231, 15, 44, 236, 30, 158, 113, 43, 83,
    100, 243, 138, 1, 168, 58, 84, 0, 226, 23,
    123, 234, 230, 235, 141, 91, 19, 11, 165, 249,
    29, 143, 180, 36, 210, 118, 225, 211, 203, 237,
    202, 93, 65, 78, 103, 204, 172, 73, 201, 209,
    145, 240, 95, 28, 232, 42, 255, 208, 199, 169,
    174, 6, 7, 228, 45, 64, 10, 111, 57, 224,
    117, 153, 21, 219, 238, 132, 171, 90, 69, 96,
    163, 248, 229, 161, 17, 32, 126, 152, 81, 254,
    245, 187, 33, 159, 116, 146, 60, 218, 223, 197,
    27, 214, 5, 114, 244, 251, 124, 70, 112, 130,
    184, 135, 194, 16, 12, 49, 212, 127, 242, 52,
    181, 54, 139, 120, 221, 166, 106, 206, 76, 167,
    136, 247, 86, 25, 107, 48, 9, 227, 47, 128,
    198, 61, 157, 131, 18, 56, 109, 79, 97, 104,
    196, 2, 253, 241, 178, 50, 175, 173, 8, 195,
    80, 115, 41, 150, 108, 176, 121, 20, 220, 148,
    164, 88, 38, 239, 233, 142, 170, 75, 77, 39,
    105, 98, 68, 222, 62, 129, 160, 190, 67, 46,
    59, 3, 87, 26, 71, 246
  )

  /**
   * Built during object initialisation in declaration order, so chunkMasks must stay declared
   * above this line or readEncodedStrings would read it before it is set.
   */
  private val encodedStrings: Array<String?> = readEncodedStrings()
  /**
   * Cache holding one slot per entry of encodedStrings; a slot is filled by decodeString the first
   * time that entry is requested.
   */
  private val decodedStrings = arrayOfNulls<String>(8)

  private val logger = Logger.getInstance(ForwardedPortValidator::class.java)

  /**
   * The first matching branch wins, so a port that is both global and per-client direct goes
   * through validateDirectPort once; any other configuration kind throws IllegalStateException
   * through error().
   */
  fun validatePort(ports: List<ForwardedPort>, port: ForwardedPort): PortForwardingResult? {
    // Long.toInt keeps only the low 32 bits; this value is combined with each call's id and seed
    // to pick and unmask a message.
    val key = 18666544569053L.toInt()
    val result = when {
      port.configuration.isGlobalForwardedPort || port.configuration.isPerClientDirectForwardedPort -> validateDirectPort(ports, port)
      port.configuration.isPerClientReversedForwardedPort -> validateReversePort(ports, port)
      port.configuration.isExposedPort -> validateExposedPort(port)
      else -> error(decodeString(616684350 + 20340, -616684350 - 36062, key) + port.configuration::class.simpleName)
    }

    // The guard skips unmasking the message and building the string when debug logging is off.
    if (logger.isDebugEnabled) {
      logger.debug(decodeString(616684350 + 20341, -616684350 - 35503, key) + result, null)
    }

    return result
  }

  /**
   * Both bounds are inclusive: for a range 1..10, ports 0 and 11 fail while 1 and 10 pass; the
   * result carries the rejected number and the range.
   */
  fun validatePortInRange(portNumber: Int): PortForwardingResult? {
    val range = PortForwardingConfiguration.validPortsRange
    if ((portNumber > range.last) || (portNumber < range.first)) {
      return PortForwardingResult.PortOutOfValidRange(portNumber, PortForwardingConfiguration.validPortsRange)
    }

    return null
  }

  /**
   * The checks run in the order range, then already forwarded on the backend, then cycle, and the
   * first failure is returned; a misrouted call fails require with IllegalArgumentException.
   */
  private fun validateDirectPort(portForwarding: List<ForwardedPort>, forwardedPort: ForwardedPort): PortForwardingResult? {
    require(forwardedPort.configuration.isGlobalForwardedPort || forwardedPort.configuration.isPerClientDirectForwardedPort) { decodeString(-1615044540 - 30906, 1615044540 + 42181, 27597844764643L.toInt()) + forwardedPort.configuration.javaClass.simpleName }

    val port = forwardedPort.targetPortNumber
    validatePortInRange(port)?.also { return it }

    // with(ForwardedPortsFilter) brings that object's list extensions into scope; any match means
    // another entry already forwards this target port.
    with(ForwardedPortsFilter) { portForwarding.filterBackendForwardedPorts(port) }
      .also { if (it.isNotEmpty()) return PortForwardingResult.PortAlreadyForwarded(port) }

    if (portForwarding.isBackendCyclicForwarding(port))
      return PortForwardingResult.CyclicForwardingError(port)

    return null
  }

  /**
   * Mirrors validateDirectPort, but looks for duplicates and cycles on the frontend side.
   */
  private fun validateReversePort(portForwarding: List<ForwardedPort>, forwardedPort: ForwardedPort): PortForwardingResult? {
    require(forwardedPort.configuration.isPerClientReversedForwardedPort) { decodeString(1177663950 + 26051, -1177663950 - 23859, 2548093300729L.toInt()) + forwardedPort.configuration.javaClass.simpleName }

    val port = forwardedPort.targetPortNumber
    validatePortInRange(port)?.also { return it }

    with(ForwardedPortsFilter) { portForwarding.filterFrontendForwardedPorts(port) }
      .also { if (it.isNotEmpty()) return PortForwardingResult.PortAlreadyForwarded(port) }

    if (portForwarding.isFrontendCyclicForwarding(port))
      return PortForwardingResult.CyclicForwardingError(port)

    return null
  }

  /**
   * Exposed ports are not checked for duplicates or cycles, so only an out-of-range number is
   * rejected.
   */
  private fun validateExposedPort(forwardedPort: ForwardedPort): PortForwardingResult? {
    require(forwardedPort.configuration.isExposedPort) { decodeString(-530964570 - 12863, 530964570 + 20962, 105552585284876L.toInt()) + forwardedPort.configuration::class.simpleName }
    val port = forwardedPort.targetPortNumber
    validatePortInRange(port)?.also { return it }

    return null
  }

  private fun List<ForwardedPort>.isCyclicForwarding(portNumber: Int): Boolean = isBackendCyclicForwarding(portNumber) || isFrontendCyclicForwarding(portNumber)

  /**
   * A backend cycle needs a direct port targeting portNumber and a reversed port whose counterpart
   * is portNumber; if either set is empty there is nothing to pair, so the function returns early.
   */
  private fun List<ForwardedPort>.isBackendCyclicForwarding(portNumber: Int): Boolean {
    val directPorts = with(ForwardedPortsFilter) { filterForwardedPortsByTargetPortNumber(PortDirectionType.DIRECT, portNumber) }
    if (directPorts.isEmpty())
      return false

    val reversePorts = with(ForwardedPortsFilter) { filterForwardedPortsByCounterpartPortNumber(PortDirectionType.REVERSED, portNumber) }
    if (reversePorts.isEmpty())
      return false

    return directPorts.any { directPort -> reversePorts.any { reversePort -> directPort.isPortsCauseCyclicForwarding(reversePort) } }
  }

  /**
   * Same idea as the backend check with the roles swapped: direct ports are matched by counterpart
   * and reversed ports by target.
   */
  private fun List<ForwardedPort>.isFrontendCyclicForwarding(portNumber: Int): Boolean {
    val directPorts = with(ForwardedPortsFilter) { filterForwardedPortsByCounterpartPortNumber(PortDirectionType.DIRECT, portNumber) }
    if (directPorts.isEmpty())
      return false

    val reversePorts = with(ForwardedPortsFilter) { filterForwardedPortsByTargetPortNumber(PortDirectionType.REVERSED, portNumber) }
    if (reversePorts.isEmpty())
      return false

    return directPorts.any { directPort -> reversePorts.any { reversePort -> directPort.isPortsCauseCyclicForwarding(reversePort) } }
  }

  /**
   * Two ports form a cycle when their numbers are exactly swapped, for example direct 8080→3000
   * paired with reversed 3000→8080.
   */
  private fun ForwardedPort.isPortsCauseCyclicForwarding(reversePort: ForwardedPort): Boolean =
    (targetPortNumber == reversePort.counterpartPortNumber) &&
    (counterpartPortNumber == reversePort.targetPortNumber)

  // Splits the packed tables into length-prefixed entries and unmasks each entry
  private fun readEncodedStrings(): Array<String?> {
    val result = arrayOfNulls<String>(8)
    var count = 0
    // Each Triple holds packed text, the length of its first entry and a table key; count runs
    // across both tables, so slot numbers are global and must fit the eight slots.
    for ((packed, firstLength, tableKey) in listOf(Triple("", 5, 24), Triple("", 67, 78))) {
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = packed.substring(offset, offset + length).toCharArray()
        for (index in chars.indices) {
          // The mask repeats every seven characters, combining the table key with chunkMasks[index
          // % 7].
          chars[index] = (chars[index].code xor (tableKey xor chunkMasks[index % 7])).toChar()
        }
        result[count++] = String(chars).intern()
        offset += length
        if (offset >= packed.length)
          break
        // After the first entry, each entry is preceded by one character whose code gives that
        // entry's length.
        length = packed[offset].code
        offset++
      }
    }
    return result
  }

  // Unmasks a packed entry on first use and caches it
  private fun decodeString(id: Int, seed: Int, key: Int): String {
    // The slot is derived from id, key and a constant, keeping the low 16 bits; it must land
    // inside the eight slots.
    val index = (id xor key xor 0x306d) and 0xffff
    decodedStrings[index]?.let { return it }

    // Throws if the derived slot was never filled by readEncodedStrings.
    val chars = encodedStrings[index]!!.toCharArray()
    val shift = charSubstitution[chars[0].code and 0xff]
    val mixed = seed xor key
    // Each mask is wrapped into 0..255, for example 10 - 20 = -10 becomes 246.
    var evenMask = (mixed and 0xff) - shift
    if (evenMask < 0)
      evenMask += 256
    var oddMask = ((mixed and 0xffff) ushr 8) - shift
    if (oddMask < 0)
      oddMask += 256

    // Even and odd positions use separate running masks. After each character, its mask is rotated
    // right by three bits within a byte (1 becomes 32) and XORed with the character just produced,
    // so every character depends on the earlier ones of the same parity.
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenMask).toChar()
        evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddMask).toChar()
        oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
      }
    }

    // Caching the interned result means later calls with the same slot return at the cache check
    // without unmasking again.
    return String(chars).intern().also { decodedStrings[index] = it }
  }
}
