// Stand-in for the host platform: a cast that gives null instead of failing.
package com.intellij.util

inline fun <reified T> Any?.asSafely(): T? = this as? T
