// Stand-in for the host platform: writes an index key and reads it back.
package com.intellij.util.io;

/**
 * Unlike the platform's, this has no getHashCode or isEqual.
 */
public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
