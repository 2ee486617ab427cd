// Stand-in for the host platform: fills a chooser's list in the background.
package com.intellij.openapi.ui;

public interface GenericListComponentUpdater<T> {
}
