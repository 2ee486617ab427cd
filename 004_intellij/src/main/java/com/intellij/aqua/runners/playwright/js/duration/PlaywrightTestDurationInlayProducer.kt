/*
 * Intercepts Playwright test service messages before the standard JS test converter handles them.
 * Finish, failure and step messages that map to a LineDurationInfo become duration inlays, which
 * are added later on the UI thread through the project's TestDurationInlayService. A
 * testingStarted message clears inlays left from earlier runs. Step messages stop here, while all
 * other messages continue to the base converter.
 */
package com.intellij.aqua.runners.playwright.js.duration

import com.intellij.javascript.testing.JsTestConsoleProperties
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.ServiceMessageVisitor

class PlaywrightTestDurationInlayProducer(consoleProperties: JsTestConsoleProperties) :
    JsTestConsoleProperties.JSTestEventsConverter(consoleProperties) {
    private val project: Project = consoleProperties.project

    override fun processServiceMessage(message: ServiceMessage, visitor: ServiceMessageVisitor) {
        when (message.messageName) {
            "testFinished",
            "testFailed",
            "testStepStarted",
            "testStepFinished",
                -> {
                // toLineDurationInfo may return null, and then no inlay is added for that message.
                toLineDurationInfo(message)?.let { addInlaysAsync(it) }
            }
            "testingStarted" -> {
                project.service<TestDurationInlayService>().removeInlaysForTestFiles()
            }
        }
        // Step events are only used for inlays and are not forwarded further
        if (message.messageName != "testStepStarted" && message.messageName != "testStepFinished") {
            super.processServiceMessage(message, visitor)
        }
    }

    private fun addInlaysAsync(lineDurationInfo: LineDurationInfo) {
        val scope = project
        val service = scope.service<TestDurationInlayService>()
        // The inlay is added inside invokeLater because editor inlay changes belong on the event
        // dispatch thread.
        invokeLater {
            service.addDurationInlay(lineDurationInfo)
        }
    }
}
