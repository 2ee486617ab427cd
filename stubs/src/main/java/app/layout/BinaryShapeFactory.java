// Stand-in for the graph engine library: makes the data and context of a link between two ports.
package app.layout;

import app.geom.BoxInsets;
import app.geom.ShapeGeometry;
import app.model.Context;

public interface BinaryShapeFactory {
  Object createLinkData(BoxInsets insets, Connection connection, Port fromLeft, Port fromRight);

  Context createLinkContext(LinkSpec spec, Connection connection, Port fromLeft, Port fromRight);

  BoxInsets getLinkInsets(ShapeGeometry geometry, Connection connection, Port fromLeft, Port fromRight, Object data);

  Object createDefaultData();
}
