/*
 * Declares an empty class; KeyMessage keeps an instance of it.
 */
package com.jetbrains.remote.protocol.session.core.crypto.keys;

public class KeyMaterial {
}
