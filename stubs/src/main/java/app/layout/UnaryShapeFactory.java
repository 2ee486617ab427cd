// Stand-in for the graph engine library: makes the data and context of a port.
package app.layout;

import app.geom.BoxInsets;
import app.geom.ShapeGeometry;
import app.model.Context;

public interface UnaryShapeFactory {
  Object createPortData(BoxInsets insets, Port port);

  Context createPortContext(PortSpec spec, Port port);

  BoxInsets getPortInsets(ShapeGeometry geometry, Port port, Object data);

  Object createDefaultData();
}
