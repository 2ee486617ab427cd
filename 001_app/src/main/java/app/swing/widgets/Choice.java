package app.swing.widgets;

/** <hr>
 * Choice is an enumerated type used to designate a selection.
 */
final class Choice
{
  /**
   * The only two instances; the private constructor allows no more, so == compares them.
   */
  public static final Choice FIRST = new Choice();
  public static final Choice SECOND = new Choice();
  
  /**
   * create
   */
  private Choice()
  {
    super();
  }
}
