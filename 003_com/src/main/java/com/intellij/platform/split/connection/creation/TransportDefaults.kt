/*
 * Declares a class whose private constructor blocks creating instances from outside it.
 */
package com.intellij.platform.split.connection.creation

class TransportDefaults private constructor()
