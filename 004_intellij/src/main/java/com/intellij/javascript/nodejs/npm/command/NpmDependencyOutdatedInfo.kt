/*
 * Pairs a dependency's name with its latest reported version, parsed as a SemVer value.
 */
package com.intellij.javascript.nodejs.npm.command

import com.intellij.openapi.util.NlsSafe
import com.intellij.util.text.SemVer
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class NpmDependencyOutdatedInfo(val dependencyName: @NlsSafe String, val latest: SemVer)
