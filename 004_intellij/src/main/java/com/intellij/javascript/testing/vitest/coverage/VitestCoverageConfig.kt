package com.intellij.javascript.testing.vitest.coverage

import com.intellij.javascript.testing.vitest.VitestRunConfiguration

/** Where a Vitest run with coverage writes its report, as its reporter tells. */
data class VitestCoverageConfig(val remoteCoverageDirectory: String)

/** Hears the coverage config that a Vitest run's reporter tells. */
fun interface VitestCoverageConfigListener {
  /**
   * Passes the run whose reporter sent the config along with it.
   */
  fun onVitestConfigReceived(configuration: VitestRunConfiguration, vitestCoverageConfig: VitestCoverageConfig)
}
