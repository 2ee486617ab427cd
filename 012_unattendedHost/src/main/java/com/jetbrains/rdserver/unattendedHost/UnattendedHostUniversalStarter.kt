/*
 * Starts the IDE as an unattended host: it runs the shared unattended setup, then passes control
 * to the application starter named by the first remaining argument. Premain and start each look up
 * the delegate and clean the arguments on their own, so both lookups must resolve to the same
 * starter.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.ide.CommandLineProcessor
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.asContextElement
import com.jetbrains.rdserver.ports.DefaultPorts
import com.jetbrains.rdserver.ports.PortSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * This is a universal ModernApplicationStarter for case with unattended host start.
 * It strips unrelated RemoteDev arguments you don't want to take to its' delegate.
 * It also calls UnattendedStarterUtil.premain() and UnattendedStarterUtil.start() before calling delegate.
 * If you don't pass a delegate in command line, it calls IdeStarter.
 */
open class UnattendedHostUniversalStarter : ModernApplicationStarter() {
  /**
   * Drops the first element and strips RemoteDev arguments, so in [cmd, X, ...] X comes first and
   * becomes the delegate's name.
   */
  private fun getCleanedArguments(args: List<String>): List<String> {
    return UnattendedStarterUtil.stripRemoteDevArguments(args.drop(1)).toList()
  }

  /**
   * Both an empty list and a name that matches no starter fall back to a new IdeStarter.
   */
  private fun getDelegateStarter(args: List<String>): ApplicationStarter {
    return args.getOrNull(0)?.let { ApplicationStarter.findStarter(it) } ?: IdeStarter()
  }

  /**
   * Subclasses can override this to change the ports passed to the unattended setup in start.
   */
  open val defaultPort: PortSetting = DefaultPorts

  override val isHeadless: Boolean = false

  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()

    val extractedArgs = getCleanedArguments(args)
    getDelegateStarter(extractedArgs).premain(extractedArgs)
  }

  /**
   * Subclass hook that runs after the unattended start and before the delegate, using the cleaned
   * arguments.
   */
  open suspend fun beforeDelegatingInStart(args: List<String>) {
  }

  override suspend fun start(args: List<String>) {
    // Only the first argument is dropped here, so the RemoteDev arguments are still passed to the
    // setup.
    UnattendedStarterUtil.start(this.defaultPort, args.drop(1))

    val extractedArgs = getCleanedArguments(args)

    beforeDelegatingInStart(extractedArgs)

    when (val delegateStarter = getDelegateStarter(extractedArgs)) {
      is ModernApplicationStarter -> {
        delegateStarter.start(extractedArgs)
      }
      else -> {

        // NOT_IN_EDT keeps the current context, ANY_MODALITY runs on the EDT under any modality,
        // and any other value runs on the plain EDT.
        val context = when (delegateStarter.requiredModality) {
          ApplicationStarter.NOT_IN_EDT -> EmptyCoroutineContext
          ApplicationStarter.ANY_MODALITY -> Dispatchers.EDT + ModalityState.any().asContextElement()
          else -> Dispatchers.EDT
        }

        withContext(context) {
          delegateStarter.main(extractedArgs)
        }
      }
    }
  }

  override fun canProcessExternalCommandLine(): Boolean {
    return true
  }

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    // External command lines are cleaned the same way, and the call suspends until the processing
    // future completes.
    val processExternalCommandLineHelper = CommandLineProcessor.processExternalCommandLine(getCleanedArguments(args), currentDirectory)
    return processExternalCommandLineHelper.future.await()
  }

}
