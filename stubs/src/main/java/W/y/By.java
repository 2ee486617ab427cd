// Stand-in for the graph engine library: a mouse event in world coordinates of a view.
package W.y;

import java.util.EventObject;

public class By extends EventObject {
  private final double x;
  private final double y;
  private final int id;
  private final long when;
  private final int modifiers;
  private final int button;
  private final int clickCount;
  private final boolean popupTrigger;
  private final Object dispatcher;

  public By(Object source, Object dispatcher, int id, long when, int modifiers, double x, double y, int button, int clickCount, boolean popupTrigger) {
    super(source);
    this.dispatcher = dispatcher;
    this.id = id;
    this.when = when;
    this.modifiers = modifiers;
    this.x = x;
    this.y = y;
    this.button = button;
    this.clickCount = clickCount;
    this.popupTrigger = popupTrigger;
  }

  public double W() {
    return x;
  }

  public double s() {
    return y;
  }

  public int M() {
    return id;
  }

  public long s_4() {
    return when;
  }

  public int s_5() {
    return modifiers;
  }

  public int X() {
    return button;
  }

  public int W_4() {
    return clickCount;
  }

  public boolean s_6() {
    return popupTrigger;
  }

  public Object s_7() {
    return dispatcher;
  }

  public String toString() {
    return "By[id=" + id + ", x=" + x + ", y=" + y + "]";
  }
}
