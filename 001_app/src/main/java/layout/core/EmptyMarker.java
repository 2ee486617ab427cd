/*
 * Declares a package-private class with no fields or methods.
 */
package layout.core;

class EmptyMarker {}
