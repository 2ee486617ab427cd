/*
 * Holds the user-data key for the profiler flag and reads it; a null project or an unset key
 * counts as disabled.
 */
@file:JvmName("JSNodeServicesProfilerActionKt")

package com.intellij.lang.javascript.service

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

internal val nodeServicesProfilerPropertyName: Key<Boolean> = Key.create("js.node.services.profiler")

fun isNodeServicesProfilerEnabled(project: Project?): Boolean = project?.getUserData(nodeServicesProfilerPropertyName) == true
