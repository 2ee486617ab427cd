package layout.organic.force;

/**
 * A measurement taken on the layout, which tells whether it is satisfied and yields its current value.
 */
public interface NodeMetric {
  /**
   * Whether this metric is satisfied for the given layout context.
   *
   * @param context layout context
   * @return whether the metric is satisfied
   */
  boolean isSatisfied(LayoutContext context);

  /**
   * The current value of the metric.
   * @param context layout context
   * @return metric value
   */
  double getValue(LayoutContext context);
}
