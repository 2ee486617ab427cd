/*
 * Command-line helpers for the no-lobby starters. They build the options, turn a usage error into
 * help on stderr plus a failing result, and print the connection links framed by stars. They also
 * read the SSH host name and user name, throwing IllegalStateException when either is missing or
 * blank.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import java.io.PrintWriter
import java.io.StringWriter
import java.net.InetAddress

/** The options of the starters that open a project without the lobby: the common ones, the listen port and address. */
internal fun buildNoLobbyStarterCliOptions(): Options = UnattendedStarterUtil.buildCommonRemoteModeCliOptions().apply {
  addOption(Option.builder("p").longOpt("port").hasArg().argName("port").desc("port to listen on for clients").build())
  addOption(Option.builder("l").longOpt("listenOn").hasArg().argName("address").desc("address to listen on for clients").build())
}

internal fun printHelpAndExitWithError(message: String, options: Options): CliResult {
  val help = StringWriter()
  // Help is built in memory with lines wrapped at 100 columns, options indented 2 and descriptions
  // 4, and the message as the header. It has no footer, and an automatic usage line follows the
  // command name.
  PrintWriter(help).use { HelpFormatter().printHelp(it, 100, UnattendedHostStarter.canonicalCommandName, message, options, 2, 4, null, true) }
  System.err.println(help)
  return CliResult(1, message)
}

internal fun prettyPrintLinks(base: String, httpLink: String?, gatewayLink: String?, warnings: List<String>) {
  val lines = buildList {
    warnings.forEach { add("warning: $it") }
    add("direct link: $base")
    httpLink?.let { add("join link: $it") }
    gatewayLink?.let { add("gateway link: $it") }
  }
  // The frame is as wide as the longest line. The list always holds the direct link, so maxOf
  // never meets an empty list. Example: lines of 20 and 24 characters get rows of 24 stars.
  val width = lines.maxOf { it.length }
  println("*".repeat(width))
  lines.forEach { println(it) }
  println("*".repeat(width))
}

/** The name that clients reach this machine by over SSH. */
internal fun getSshHostAddress(): String =
  InetAddress.getLocalHost().canonicalHostName.takeIf { it.isNotBlank() } ?: error("the local host has no name")

internal fun getUserName(): String =
  System.getProperty("user.name")?.takeIf { it.isNotBlank() } ?: error("the user name is not known")
