/*
 * Empty class with no fields or methods, so its instances differ only by identity.
 */
package app.graph;

class MarkerType {
}
