/*
 * A filter that accepts only a resource context equal, by equals(), to the one given at
 * construction.
 */
package app.swing.widgets;

/**
 * Matches a very specific resource context.
 */
final class ContextMatcher implements ContextFilter {

  final ResourceContext context;

  ContextMatcher(ResourceContext context) {
    this.context=context;
  }

  public boolean matches(ResourceContext context) {
    return this.context.equals(context);
  }
}
