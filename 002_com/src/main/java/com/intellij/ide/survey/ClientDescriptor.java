package com.intellij.ide.survey;

/**
 * A subclass of com.intellij.ide.access.ClientDescriptor, so AbstractTipsController accepts it.
 */
public class ClientDescriptor extends com.intellij.ide.access.ClientDescriptor {
}
