/*
 * Runs TURN transactions over a socket shared with others. Each request gets a fresh transaction
 * id and is registered in a pending map. It is then sent to the server, and the packet handler
 * completes it when an answer with that id comes back. A challenged request goes through
 * prepareRetry, which builds or updates the credential session that stamps later requests.
 * Allocation, permission and channel state are kept as expiry times in milliseconds. Only the
 * public update methods set them, and isAllocated, hasPermission and getChannelInfo read them.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.data.ChannelState
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequest
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.intellij.platform.split.connection.network.turn.message.request.TurnResponse
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.withTimeout
import org.ice4j.StunException
import org.ice4j.TransportAddress
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.security.LongTermCredential
import org.ice4j.security.LongTermCredentialSession
import org.ice4j.stack.StunStack
import org.ice4j.stack.TransactionID
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.seconds

/**
 * A TURN client on a shared datagram socket: it allocates a relayed address on [server], refreshes it,
 * and creates permissions and channel bindings for peers. An answer that asks for credentials
 * (401) or a new nonce (438) is retried once with [credential].
 */
class TurnClient(
  lifetime: Lifetime,
  private val socket: IDatagramSocketWrapper,
  private val server: InetSocketAddress,
  private val credential: LongTermCredential? = null,
) {
  /**
   * Describes one channel binding per number. The state starts INACTIVE, and expiresAtMillis stays
   * 0, already in the past, until updateChannelLifetimeFromNow runs.
   */
  class ChannelInfo(val number: Char, val peerAddress: TransportAddress) {
    val state: AtomicReference<ChannelState> = AtomicReference(ChannelState.INACTIVE)

    @Volatile
    var expiresAtMillis: Long = 0
      private set

    /**
     * Sets the expiry to ten minutes from now, so a bind at t = 1,000 ms expires at 601,000 ms.
     */
    fun updateChannelLifetimeFromNow() {
      expiresAtMillis = System.currentTimeMillis() + CHANNEL_LIFETIME_MILLIS
    }
  }

  private val stunStack = StunStack()
  /**
   * Holds the futures of requests awaiting answers, keyed by transaction id as a string. An entry
   * lives only for one sendRequest call.
   */
  private val pending = ConcurrentHashMap<String, CompletableFuture<Message>>()
  private val permissions = ConcurrentHashMap<TransportAddress, Long>()
  private val channels = ConcurrentHashMap<Char, ChannelInfo>()

  /**
   * Null until a 401 answer with realm and nonce arrives while a credential exists. From then on,
   * each request gets this session's attributes added.
   */
  @Volatile
  private var session: LongTermCredentialSession? = null

  @Volatile
  var relayedAddress: TransportAddress? = null
    private set

  @Volatile
  var allocationExpiresAtMillis: Long = 0
    private set

  /**
   * Comes after the field declarations, so pending exists before any packet can reach onPacket.
   */
  init {
    socket.adviseOnSpecificAddressPackets(lifetime, server) { onPacket(it) }
  }

  /**
   * A refresh to lifetime 0 sets the expiry to now, which is not later than now, so this turns
   * false.
   */
  val isAllocated: Boolean
    get() = relayedAddress != null && allocationExpiresAtMillis > System.currentTimeMillis()

  /**
   * A peer never granted reads as expiry 0 and so has no permission.
   */
  fun hasPermission(peer: TransportAddress): Boolean = (permissions[peer] ?: 0) > System.currentTimeMillis()

  fun getChannelInfo(channelNumber: Char): ChannelInfo? = channels[channelNumber]

  suspend fun allocate(): TurnResponse =
    sendWithRetry(TurnRequest("Allocate", { MessageFactory.createAllocateRequest() }, TurnClientAllocateTurnRequestClosure1x1(this)),
                  TurnClientAllocateWithAuthTurnRequestClosure1x1(this))

  suspend fun refreshAllocation(lifetimeSeconds: Int = DEFAULT_ALLOCATION_LIFETIME_SECONDS): TurnResponse =
    sendWithRetry(TurnRequest("Refresh", { MessageFactory.createRefreshRequest(lifetimeSeconds) }, TurnClientRefreshAllocationRequestClosure1x1(this)),
                  TurnClientRefreshWithNonceRequestClosure1x1(this))

  suspend fun createPermission(peer: TransportAddress): TurnResponse =
    sendWithRetry(TurnRequest("CreatePermission", { MessageFactory.createCreatePermissionRequest(peer, it) },
                              TurnClientCreatePermissionRequestClosure1x1(this, peer)),
                  TurnClientCreatePermissionRequestClosure1x1(this, peer))

  suspend fun bindChannel(channelNumber: Char, peer: TransportAddress): TurnResponse =
    sendWithRetry(TurnRequest("ChannelBind", { MessageFactory.createChannelBindRequest(channelNumber, peer, it) },
                              TurnClientChannelBindRequestClosure1x1(this, channelNumber, peer)),
                  TurnClientChannelBindWithNonceRequestClosure1x1(this, channelNumber, peer))

  fun activateAllocationFromSuccessResponse(message: Message) {
    relayedAddress = TurnAttributeCollector.getRelayedAddress(message)
    updateAllocationLifetime(TurnAttributeCollector.getLifetime(message))
  }

  /**
   * A lifetime of 600 s at t = 10,000 ms gives an expiry of 610,000 ms. Multiplying by a Long
   * keeps a large lifetime from overflowing Int.
   */
  fun updateAllocationLifetime(lifetimeSeconds: Int) {
    allocationExpiresAtMillis = System.currentTimeMillis() + lifetimeSeconds * 1000L
  }

  fun updatePeerPermissions(peer: TransportAddress) {
    permissions[peer] = System.currentTimeMillis() + PERMISSION_LIFETIME_MILLIS
  }

  /**
   * An existing number keeps the peer it was first made with, and a different peer passed later is
   * ignored.
   */
  fun getOrPutChannelInfo(channelNumber: Char, peer: TransportAddress): ChannelInfo =
    channels.computeIfAbsent(channelNumber) { ChannelInfo(channelNumber, peer) }

  /** Sends [request]; when the answer asks for credentials or a new nonce, sends it again with [onRetrySuccess]. */
  private suspend fun sendWithRetry(request: TurnRequest, onRetrySuccess: suspend (Message) -> Message): TurnResponse {
    val response = sendRequest(request)
    if (!response.retryRequest) return response
    // The retry keeps the name and message factory, so it gets a new transaction id. It handles
    // success with onRetrySuccess, and its answer is returned even if it asks for another retry.
    return sendRequest(TurnRequest(request.name, request.create, onRetrySuccess))
  }

  suspend fun sendRequest(request: TurnRequest): TurnResponse {
    val message = TurnRequestCreator.create(request.name, request.create)
    // Before any 401 has been handled this adds nothing, so the first request goes out without
    // credentials.
    session?.addAttributes(message)
    val key = TransactionID.toString(message.transactionID)
    val future = CompletableFuture<Message>()
    // The future is registered before sending because an answer may arrive while send is still
    // running, and without an entry it would be dropped.
    pending[key] = future
    try {
      socket.send(message.encode(stunStack), server)
      // If the block doesn't finish within five seconds, withTimeout throws
      // TimeoutCancellationException out of this call.
      val answer = withTimeout(REQUEST_TIMEOUT) { TurnClientSendRequestResponseClosure(future)(this) }
      if (Message.isSuccessResponseType(answer.messageType)) {
        return TurnResponse(request.onSuccessResponse(answer), true)
      }
      logger.info("${request.name} failed with ${TurnAttributeCollector.getErrorCode(answer)} from $server")
      // Every non-success answer, 401 and 438 included, is returned as failed. retryRequest tells
      // sendWithRetry whether a second attempt has been prepared.
      return TurnResponse(request.onErrorResponse(answer), false, retryRequest = prepareRetry(answer))
    }
    finally {
      // Runs on success, error and timeout alike, so a late answer finds no future.
      pending.remove(key)
    }
  }

  /** Takes the realm and nonce of an error answer; true when the request may be sent again with them. */
  private fun prepareRetry(answer: Message): Boolean {
    // Without a nonce no retry can be built, whatever the error code.
    val nonce = TurnAttributeCollector.getNonce(answer) ?: return false
    when (TurnAttributeCollector.getErrorCode(answer)) {
      UNAUTHORIZED -> {
        val realm = TurnAttributeCollector.getRealm(answer) ?: return false
        // Without a credential, a 401 is final and the session stays as it was.
        val credential = credential ?: return false
        session = LongTermCredentialSession(credential, realm).also {
          it.setNonce(nonce)
          stunStack.credentialsManager.registerAuthority(it)
        }
      }
      // A stale nonce is only retried when a session already exists; its nonce is replaced in
      // place.
      STALE_NONCE -> session?.setNonce(nonce) ?: return false
      else -> return false
    }
    return true
  }

  private fun onPacket(packet: ByteArray) {
    val message = try {
      Message.decode(packet, 0, packet.size)
    }
    catch (e: StunException) {
      logger.debug("not a STUN message from $server", e)
      return
    }
    // Only answers complete futures. An answer with no pending entry for its id, such as one that
    // comes after a timeout, is dropped.
    if (Message.isResponseType(message.messageType)) {
      pending[TransactionID.toString(message.transactionID)]?.complete(message)
    }
  }

  private companion object {
    const val UNAUTHORIZED = 401
    const val STALE_NONCE = 438
    const val DEFAULT_ALLOCATION_LIFETIME_SECONDS = 600
    const val PERMISSION_LIFETIME_MILLIS = 300_000L
    const val CHANNEL_LIFETIME_MILLIS = 600_000L
    val REQUEST_TIMEOUT = 5.seconds
  }
}
