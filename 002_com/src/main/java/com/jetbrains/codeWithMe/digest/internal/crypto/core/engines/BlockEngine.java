/*
 * Declares an empty class; BlockEncoding keeps an instance of it.
 */
package com.jetbrains.codeWithMe.digest.internal.crypto.core.engines;

public class BlockEngine {
}
