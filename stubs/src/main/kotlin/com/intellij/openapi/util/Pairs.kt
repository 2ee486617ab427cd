// Stand-in for the host platform: destructuring of the platform's pair.
package com.intellij.openapi.util

operator fun <A, B> Pair<A, B>.component1(): A = first

operator fun <A, B> Pair<A, B>.component2(): B = second
