/*
 * Its only constructor is private, so no outside code can instantiate it.
 */
package com.jetbrains.thinclient.connection2

class NoInstances private constructor()
