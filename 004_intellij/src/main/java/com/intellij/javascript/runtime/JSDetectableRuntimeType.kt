/*
 * A runtime type that can check a project to tell whether it applies.
 */
package com.intellij.javascript.runtime

import com.intellij.openapi.project.Project

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface JSDetectableRuntimeType : JSRuntimeType {
  fun detect(project: Project): Boolean
}
