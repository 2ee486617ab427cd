package com.jetbrains.thinclient.unattendedHost.settings

import com.intellij.openapi.components.Service
import java.util.concurrent.ConcurrentHashMap

/** The domains whose links, sent by an unattended host, the client opens without asking. */
@Service
class TrustedDomainsSettings {
  /**
   * A concurrent key set, so checks and additions from several threads need no lock.
   */
  private val trusted: MutableSet<String> = ConcurrentHashMap.newKeySet()

  /**
   * Exact string membership only: no subdomain or case matching.
   */
  fun isTrusted(domain: String): Boolean = domain in trusted

  fun makeTrusted(domain: String) {
    trusted.add(domain)
  }
}
