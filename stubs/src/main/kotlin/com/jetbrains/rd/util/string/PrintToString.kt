// Stand-in for the rd protocol library: the text of a value for the logs.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = toString()
