/*
 * Drives TurnClient against a fake socket that decodes each request, answers it at once through
 * the registered packet handler and records the request names. The first test walks through
 * allocation, permission, channel binding and a zero-lifetime refresh, checking the client's state
 * after each step. The second test shows that without credentials the 401 challenge ends the
 * allocation attempt after one request.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.data.ChannelState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.LifetimeAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.ice4j.message.Response
import org.ice4j.security.LongTermCredential
import org.ice4j.stack.StunStack
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetSocketAddress

class TurnClientTest {
  private val lifetime = LifetimeDefinition()
  private val server = InetSocketAddress("127.0.0.1", 3478)
  private val relayed = TransportAddress("127.0.0.1", 50000, Transport.UDP)
  private val peer = TransportAddress("127.0.0.1", 40000, Transport.UDP)

  /** A TURN server on the other end of the socket: it asks once for credentials, then grants each request. */
  private inner class TurnServerSocket : IDatagramSocketWrapper {
    private val stack = StunStack()
    // Set when the TurnClient constructor registers its packet handler; send relies on it already
    // being set.
    private var handler: ((ByteArray) -> Unit)? = null
    val requests = ArrayList<String>()

    override fun getLocalAddress() = InetSocketAddress("127.0.0.1", 40001)

    override fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit) {
      this.handler = handler
    }

    override fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit) = Unit

    override fun send(data: ByteArray, address: InetSocketAddress) {
      val request = Message.decode(data, 0, data.size) as Request
      // Records names such as "ALLOCATE-REQUEST with nonce", so the test can see which requests
      // carried the credential session.
      requests.add(request.name + if (request.getAttribute(Attribute.NONCE) != null) " with nonce" else "")
      val response: Response = when {
        // A request without a nonce is challenged with 401 plus realm and nonce. A request with a
        // nonce is granted according to its type.
        request.getAttribute(Attribute.NONCE) == null -> MessageFactory.createAllocationErrorResponse(401.toChar(), "Unauthorized").apply {
          putAttribute(AttributeFactory.createRealmAttribute("test".toByteArray()))
          putAttribute(AttributeFactory.createNonceAttribute("nonce-1".toByteArray()))
        }
        // The allocation answer reports peer as the mapped address and relayed as the relayed
        // address, with a lifetime of 600 s.
        request.messageType == Message.ALLOCATE_REQUEST -> MessageFactory.createAllocationResponse(request, peer, relayed, 600)
        request.messageType == Message.REFRESH_REQUEST ->
          MessageFactory.createRefreshResponse((request.getAttribute(Attribute.LIFETIME) as LifetimeAttribute).lifetime)
        request.messageType == Message.CREATEPERMISSION_REQUEST -> MessageFactory.createCreatePermissionResponse()
        else -> MessageFactory.createChannelBindResponse()
      }
      // Copying the transaction id lets the client match this answer to its pending request.
      response.setTransactionID(request.transactionID)
      // The answer is delivered inside send, before the client's own send call returns.
      handler!!(response.encode(stack))
    }
  }

  @AfterEach
  fun tearDown() = lifetime.terminate()

  @Test
  fun callbacksUpdateAllocationPermissionsAndChannels() = runBlocking {
    val socket = TurnServerSocket()
    val client = TurnClient(lifetime, socket, server, LongTermCredential("user", "secret"))

    // Takes two requests: the unauthenticated allocate gets a 401, and the retry with the new
    // session succeeds.
    assertTrue(client.allocate().isSucceeded)
    assertTrue(client.isAllocated)
    assertEquals(relayed, client.relayedAddress)
    assertFalse(client.hasPermission(peer))

    assertTrue(client.createPermission(peer).isSucceeded)
    assertTrue(client.hasPermission(peer))

    // 0x4000 is the lowest channel number TURN allows, and nothing is bound to it before
    // bindChannel.
    assertNull(client.getChannelInfo(0x4000.toChar()))
    assertTrue(client.bindChannel(0x4000.toChar(), peer).isSucceeded)
    assertEquals(ChannelState.ACTIVE, client.getChannelInfo(0x4000.toChar())!!.state.get())

    // The fake server echoes lifetime 0, so the allocation expires at once.
    assertTrue(client.refreshAllocation(0).isSucceeded)
    assertFalse(client.isAllocated, "a refresh to lifetime 0 ends the allocation")
    assertEquals("ALLOCATE-REQUEST", socket.requests[0])
    assertEquals("ALLOCATE-REQUEST with nonce", socket.requests[1])
  }

  @Test
  fun withoutCredentialsTheChallengeIsNotAnswered() = runBlocking {
    val socket = TurnServerSocket()
    val client = TurnClient(lifetime, socket, server)

    // Without a credential, prepareRetry stops at the 401, so no retry is sent and the allocation
    // stays unset.
    val response = client.allocate()
    assertFalse(response.isSucceeded)
    assertFalse(response.retryRequest)
    assertFalse(client.isAllocated)
    assertEquals(1, socket.requests.size)
  }
}
