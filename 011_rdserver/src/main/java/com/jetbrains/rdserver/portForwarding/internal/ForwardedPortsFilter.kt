/*
 * Narrows lists of forwarded ports by direction and by port number, depending on whether
 * PortForwardingManagerImpl reports a state. The public dispatchers return the list untouched when
 * there is no state, and otherwise pick a direct or a reversed helper. Direct helpers keep global
 * ports plus per-client direct ports, and reversed helpers keep per-client reversed ports. The
 * backend and frontend filters each join one direct and one reversed helper. Each helper reads the
 * state itself, and with a null state the number-matching helpers skip the number check and return
 * at most the first qualifying port.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

object ForwardedPortsFilter {
    private val logger = Logger.getInstance(ForwardedPortsFilter::class.java)

    /**
     * With no state the receiver comes back as is, so callers get every port unfiltered. Otherwise
     * the direction picks one of the two filters below, and that filter reads the state again.
     */
    fun List<ForwardedPort>.filterPortsByDirection(
                               direction: PortDirectionType,
    ): List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        if (state == null) {
            return this
        }
        return when (direction) {
            PortDirectionType.DIRECT -> filterDirectForwardedPorts()
            PortDirectionType.REVERSED -> filterReverseForwardedPorts()
        }
    }

    /**
     * A port qualifies if it is global, or, when state exists, if it is per-client direct. For
     * example, with state, [global, per-client direct, per-client reversed] yields the first two;
     * without state it yields just the global one.
     */
    fun List<ForwardedPort>.filterDirectForwardedPorts(): List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        val result = mutableListOf<ForwardedPort>()
        for (port in this) {
            // Without state only global ports are taken, and only the first one
            if (!isGlobalForwardedPort(port.configuration) &&
                    (state == null || !isPerClientDirectForwardedPort((port.configuration)))) {
                continue
            }
            result += port
            if (state == null) {
                return result
            }
        }
        return result
    }

    fun List<ForwardedPort>.filterReverseForwardedPorts(): List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        val result = mutableListOf<ForwardedPort>()
        for (port in this) {
            // With state, only per-client reversed ports pass. Without state the first iteration
            // returns the empty list, and an empty receiver also gives an empty list.
            val reversed = isPerClientReversedForwardedPort((port.configuration))
            // Without state nothing is collected
            if (state == null) {
                return result
            }
            if (!reversed) {
                continue
            }
            result += port
        }
        return result
    }

    /**
     * This has the same null-state shortcut as filterPortsByDirection: the receiver is returned
     * unfiltered, so targetPortNumber is not used.
     */
    fun List<ForwardedPort>.filterForwardedPortsByTargetPortNumber(
        portDirectionType: PortDirectionType,
        targetPortNumber: Int) : List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        if (state == null) {
            return this
        }
        return when (portDirectionType) {
            PortDirectionType.DIRECT -> filterDirectPortsByTargetPortNumber(targetPortNumber)
            PortDirectionType.REVERSED -> filterReversePortsByTargetPortNumber(targetPortNumber)
        }
    }


    /**
     * With no state the receiver is returned unfiltered and counterpartPortNumber is not used.
     */
    fun List<ForwardedPort>.filterForwardedPortsByCounterpartPortNumber(
        portDirectionType: PortDirectionType,
        counterpartPortNumber: Int) : List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        if (state == null) {
            return this
        }
        return when (portDirectionType) {
            PortDirectionType.DIRECT -> filterDirectPortsByCounterpartPortNumber(counterpartPortNumber)
            PortDirectionType.REVERSED -> filterReversePortsByCounterpartPortNumber(counterpartPortNumber)
        }
    }

    /**
     * Collects ports whose backend side is portNumber: direct ports that target it, and reversed
     * ports that have it as their counterpart. For example, with state, a global port targeting
     * 8080 and a reversed port with counterpart 8080 both appear for 8080, with direct ports
     * first. The two helpers check the state separately.
     */
    fun List<ForwardedPort>.filterBackendForwardedPorts(portNumber: Int): List<ForwardedPort> {
        return filterDirectPortsByTargetPortNumber(portNumber) +
                filterReversePortsByCounterpartPortNumber(portNumber)
    }

    /**
     * This mirrors the backend filter: direct ports are matched by counterpart and reversed ports
     * by target, and direct results come first.
     */
    fun List<ForwardedPort>.filterFrontendForwardedPorts(portNumber: Int): List<ForwardedPort> {
        return filterDirectPortsByCounterpartPortNumber(portNumber) +
                filterReversePortsByTargetPortNumber(portNumber)
    }


    /**
     * Uses the same eligibility test as filterDirectForwardedPorts, then requires targetPortNumber
     * to match only when state exists. Without state, the first global port is returned whatever
     * its number.
     */
    private fun List<ForwardedPort>.filterDirectPortsByTargetPortNumber(
        targetPortNumber: Int): List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        val result = mutableListOf<ForwardedPort>()
        for (port in this) {
            if (!isGlobalForwardedPort(port.configuration) && (state == null || !isPerClientDirectForwardedPort((port.configuration)))) {
                continue
            }
            if (state != null && port.targetPortNumber != targetPortNumber) {
                continue
            }
            result += port
            if (state == null) {
                return result
            }
        }
        return result
    }

    /**
     * Like the target-number helper above, but it compares counterpartPortNumber instead.
     */
    private fun List<ForwardedPort>.filterDirectPortsByCounterpartPortNumber(
        counterpartPortNumber: Int): List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        val result = mutableListOf<ForwardedPort>()
        for (port in this) {
            if (!isGlobalForwardedPort(port.configuration) && (state == null || !isPerClientDirectForwardedPort((port.configuration)))) {
                continue
            }
            if (state != null && port.counterpartPortNumber != counterpartPortNumber) {
                continue
            }
            result += port
            if (state == null) {
                return result
            }
        }
        return result
    }

    /**
     * Unlike filterReverseForwardedPorts, a null state does not give an empty result here. The
     * first per-client reversed port is returned without checking targetPortNumber.
     */
    private fun List<ForwardedPort>.filterReversePortsByTargetPortNumber(
        targetPortNumber: Int): List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        val result = mutableListOf<ForwardedPort>()
        for (port in this) {
            if (!isPerClientReversedForwardedPort((port.configuration))) {
                continue
            }
            if (state != null && port.targetPortNumber != targetPortNumber) {
                continue
            }
            result += port
            if (state == null) {
                return result
            }
        }
        return result
    }

    /**
     * Like the helper above, but it matches counterpartPortNumber, with the same first-port return
     * when there is no state.
     */
    private fun List<ForwardedPort>.filterReversePortsByCounterpartPortNumber(
        counterpartPortNumber: Int): List<ForwardedPort> {
        val state = PortForwardingManagerImpl.getState()
        val result = mutableListOf<ForwardedPort>()
        for (port in this) {
            if (!isPerClientReversedForwardedPort((port.configuration))) {
                continue
            }
            if (state != null && port.counterpartPortNumber != counterpartPortNumber) {
                continue
            }
            result += port
            if (state == null) {
                return result
            }
        }
        return result
    }
}
