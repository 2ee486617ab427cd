package com.jetbrains.rdserver.session

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.wire.ClientWire
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.connection.ConnectionState
import com.jetbrains.rdserver.connection.WireAcceptor
import java.util.concurrent.CompletableFuture

/** Asks the host user whether a client that connects may join, where its wire asks for that. */
class ConfirmationHost {
  fun onAcceptorTerminated(acceptor: WireAcceptor) {
    LOG.info("connection of client ${acceptor.clientId} to host ${acceptor.hostId} ended")
  }

  /** Completes [state] with the host user's answer, or with ACCEPTED when the wire needs no confirmation. */
  fun askForConfirmationIfNeeded(clientId: String, sessionInfo: SessionInfo, wire: ClientWire, state: CompletableFuture<ConnectionState>) {
    // Null metadata, null details and a false flag all mean no confirmation; only an explicit true
    // shows the dialog.
    if (wire.metadata?.details?.requiresConfirmation != true) {
      state.complete(ConnectionState.ACCEPTED)
      return
    }
    // Blocks until the host user answers, with no project as the dialog's parent.
    val answer = Messages.showOkCancelDialog(null, SplitBackendBundle.message("confirmation.dialog.message", clientId, sessionInfo.hostId),
                                             SplitBackendBundle.message("confirmation.dialog.title"),
                                             SplitBackendBundle.message("confirmation.dialog.accept"),
                                             SplitBackendBundle.message("confirmation.dialog.decline"), null)
    // Any answer other than OK, closing the dialog included, declines the client.
    state.complete(if (answer == Messages.OK) ConnectionState.ACCEPTED else ConnectionState.USER_DECLINED)
  }

  companion object {
    private val LOG = Logger.getInstance(ConfirmationHost::class.java)
  }
}
