/*
 * Holds the shared constants, user-data key and logger that the template initializer uses.
 */
@file:JvmName("WebProjectTemplateInitializerKt")

package com.intellij.lang.javascript.projectTemplates

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsSafe

@NlsSafe
internal const val WEBSTORM_PROJECT_TEMPLATES_DIRECTORY = "projectTemplates"

/**
 * Records on the project whether sample code was generated.
 */
internal val IS_PLAYGROUND_PROJECT = Key.create<Boolean>("webstorm.playground.project")

/**
 * Archive base names, chosen by generateSampleCode.
 */
internal const val NO_SAMPLES = "no_samples"
internal const val WITH_SAMPLES = "with_samples"

/**
 * Name prefixes used to find the main file.
 */
internal const val MAIN = "main"
internal const val INDEX = "index"

internal val log: Logger = logger<WebProjectTemplateInitializer>()
