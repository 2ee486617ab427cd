package com.intellij.ide.remote2;

/** A proxy bound to one licensed item. */
public interface ItemHandle {
}
