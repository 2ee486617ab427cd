/*
 * Builds its controls from the saved dialog state, then looks for a default key in the user's .ssh
 * folder on an IO thread. show blocks in a modal dialog and returns its exit code.
 * applyChangesToState then writes the user's choices back into the same state object.
 */
package com.jetbrains.thinclient.sshAgentProxy.ui

import com.intellij.openapi.ui.DialogWrapper
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.ConnectionParams
import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.awt.GridLayout
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.ButtonGroup
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JTextField

/** Asks the user whether the host may use their SSH agent, and which one, for a process on the host. */
class SshAuthRequestDialog(coroutineScope: CoroutineScope, private val state: AuthDialogState, requesterProcess: SshRequesterProcessInfo) {
  private val localAgent = JRadioButton(PlatformFrontendSplitBundle.message("ssh.agent.auth.local.agent"),
                                        state.connectionParams.forwardingType == ForwardingType.LocalAgent)
  private val specifiedKey = JRadioButton(PlatformFrontendSplitBundle.message("ssh.agent.auth.key.file"), !localAgent.isSelected)
  private val keyPath = JTextField(state.connectionParams.filePath.orEmpty())
  private val forSession = JCheckBox(PlatformFrontendSplitBundle.message("ssh.agent.auth.for.session"),
                                     state.accessType == ProvideAccessType.AllowForSession)

  /**
   * Volatile because the IO coroutine writes it while the UI thread reads it in
   * applyChangesToState.
   */
  @Volatile
  private var autodetectedKeyPath = state.connectionParams.autodetectedKeyPath

  private val dialog = object : DialogWrapper(null) {
    init {
      title = PlatformFrontendSplitBundle.message("ssh.agent.auth.title")
      // init calls createCenterPanel, which uses the controls above, so those controls must be
      // declared before this object.
      init()
    }

    override fun createCenterPanel(): JComponent = JPanel(GridLayout(0, 1)).apply {
      // Names the requesting process by its command line, else by its pid, else by a question
      // mark.
      add(JLabel(PlatformFrontendSplitBundle.message("ssh.agent.auth.requester", requesterProcess.commandLine ?: requesterProcess.pid ?: "?")))
      add(localAgent)
      add(specifiedKey)
      add(keyPath)
      add(forSession)
    }
  }

  init {
    ButtonGroup().apply {
      add(localAgent)
      add(specifiedKey)
    }
    coroutineScope.launch(Dispatchers.IO) {
      // Takes the first of these names that exists, so with only id_rsa present the path ends in
      // .ssh/id_rsa. With none present, the value from the state stays, and that value is also
      // what gets stored if the scan has not finished.
      autodetectedKeyPath = listOf("id_ed25519", "id_ecdsa", "id_rsa")
        .map { Path.of(System.getProperty("user.home"), ".ssh", it) }
        .firstOrNull(Files::exists)?.toString() ?: autodetectedKeyPath
    }
  }

  /** Shows the dialog; [DialogWrapper.OK_EXIT_CODE] when the user allowed the request. */
  fun show(): Int {
    dialog.showAndGet()
    return dialog.exitCode
  }

  fun applyChangesToState() {
    state.accessType = if (forSession.isSelected) ProvideAccessType.AllowForSession else ProvideAccessType.AllowForThisRequest
    val type = if (specifiedKey.isSelected) ForwardingType.SpecifiedKey else ForwardingType.LocalAgent
    // The typed path is kept even when the local agent is chosen; when that path is blank,
    // resolvedKeyPath falls back to the detected one.
    state.connectionParams = ConnectionParams(type, keyPath.text, autodetectedKeyPath)
  }
}
