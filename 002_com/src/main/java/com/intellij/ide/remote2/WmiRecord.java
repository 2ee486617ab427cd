package com.intellij.ide.remote2;

/** The properties that the WMI query reads. */
enum WmiRecord {
}
