/*
 * Distinct marker objects with no state. The constructor is private, so these five are the only
 * instances and can be compared with ==.
 */
package app.swing.widgets;

/**
 * Distinct constant instances used as sentinel values.
 */
public final class Sentinel {

  private Sentinel() {
    super();
  }

  public static final Sentinel NONE=new Sentinel();
  public static final Sentinel ALL=new Sentinel();

  public static final Sentinel PARTIAL=new Sentinel();

  public static final Sentinel INHERIT=new Sentinel();
  public static final Sentinel DEFAULT=new Sentinel();
}
