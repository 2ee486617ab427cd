/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package com.jetbrains.codeWithMe.digest.internal.crypto.core.hashes;

public class BetaHash {
}
