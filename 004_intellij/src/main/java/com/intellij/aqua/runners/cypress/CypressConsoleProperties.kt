/*
 * Sets how a Cypress test run appears in the IDE console. The constructor flags decide in
 * createConsole whether a terminal-style console or the default JS test console is built. The init
 * block fixes the test locator and the default tree options before any console exists.
 * getConfiguration narrows the base configuration to the Cypress type, which always succeeds
 * because the constructor accepts only a CypressRunConfiguration.
 */
package com.intellij.aqua.runners.cypress

import com.intellij.execution.Executor
import com.intellij.execution.testframework.sm.runner.SMTestLocator
import com.intellij.execution.ui.ConsoleView
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.testing.JsTestConsoleProperties
import com.intellij.javascript.testing.navigation.JSTestLocationProvider
import com.intellij.execution.process.ProcessHandler
import com.intellij.terminal.TerminalExecutionConsole

class CypressConsoleProperties(
    configuration: CypressRunConfiguration,
    executor: Executor,
    private val withTerminalConsole: Boolean,
    private val targetRun: NodeTargetRun?,
    private val addInstallMissingDependencyLink: Boolean,
) : JsTestConsoleProperties(configuration, "CypressJavaScriptTestRunner", executor, targetRun) {

    private val locator: JSTestLocationProvider

    override fun getTestLocator(): SMTestLocator = locator

    override fun getConfiguration(): CypressRunConfiguration {
        return super.getConfiguration() as CypressRunConfiguration
    }

    override fun createConsole(): ConsoleView {
        if (withTerminalConsole) {
            return object : TerminalExecutionConsole(project, null) {
                override fun attachToProcess(processHandler: ProcessHandler) {
                    // Forwards to the two-argument attach with false instead of using the base
                    // one-argument call.
                    super.attachToProcess(processHandler, false)
                }
            }
        }
        return super.createConsole()
    }

    init {
        // The locator is tied to the Cypress detector, so navigation from the test tree resolves
        // through Cypress test structure.
        locator = JSTestLocationProvider(true, CypressDetector.instance)
        isUsePredefinedMessageFilter = false
        // setIfUndefined keeps any value already stored and only fills in options that have none.
        setIfUndefined(HIDE_PASSED_TESTS, false)
        setIfUndefined(HIDE_IGNORED_TEST, true)
        setIfUndefined(SCROLL_TO_SOURCE, true)
        setIfUndefined(SELECT_FIRST_DEFECT, true)
        // Tree nodes are keyed by ids reported by the runner.
        isIdBasedTestTree = true
        isPrintTestingStartedTime = false
    }
}
