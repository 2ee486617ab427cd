package com.intellij.common.model;

/** A handle to a licensed component: a product or a paid plug-in. */
public interface ComponentHandle {
}
