// Stand-in for the host platform: the names of the platform's own icons.
package com.intellij.ui;

public enum PlatformIcons { Class, Interface, Method, Field, Variable, Parameter, Property, Function, Tag, Local }
