/*
 * Lets the console's watch toggle read and rewrite the watch mode inside the Vitest options
 * string. The string is split into arguments, checked or edited as a list, and joined back into
 * the settings. Setting the mode removes every watch and run argument and appends exactly one of
 * --watch or --run.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.javascript.testing.watch.JsTestWatchProvider
import com.intellij.util.execution.ParametersListUtil

/** Vitest watches when its options say `--watch`, `-w` or `watch`, and runs once with `--run` or `run`. */
class VitestWatchProvider : JsTestWatchProvider<VitestRunConfiguration> {
  override val runConfigurationClass: Class<VitestRunConfiguration> = VitestRunConfiguration::class.java

  /**
   * Only an explicit watch argument counts, so options with neither watch nor run report false.
   */
  override fun isWatchEnabled(runConfiguration: VitestRunConfiguration): Boolean =
    Util.isExplicitWatchMode(ParametersListUtil.parse(runConfiguration.settings.vitestOptions))

  override fun setWatchEnabled(runConfiguration: VitestRunConfiguration, enabled: Boolean) = Util.configureWatchMode(runConfiguration, enabled)

  object Util {
    // The bare word "watch" is included, so any argument spelled exactly that counts.
    private val WATCH_OPTIONS = setOf("--watch", "-w", "watch")
    private val RUN_OPTIONS = setOf("--run", "run")

    fun isExplicitWatchMode(options: List<String>): Boolean = options.any { it in WATCH_OPTIONS }

    fun isExplicitRunMode(options: List<String>): Boolean = options.any { it in RUN_OPTIONS }

    /** [options] without their watch and run options, then `--watch` or `--run`. */
    fun configureWatchMode(options: List<String>, watch: Boolean): MutableList<String> =
      options.filterNot { it in WATCH_OPTIONS || it in RUN_OPTIONS }.toMutableList().apply { add(if (watch) "--watch" else "--run") }

    fun configureWatchMode(configuration: VitestRunConfiguration, watch: Boolean) {
      val options = configureWatchMode(ParametersListUtil.parse(configuration.settings.vitestOptions), watch)
      // The settings are rebuilt around the joined string. For example, "--run -c a.ts" with watch
      // on becomes "-c a.ts --watch".
      configuration.settings = configuration.settings.modify { vitestOptions = ParametersListUtil.join(options) }
    }
  }
}
