/*
 * Supplies link and port data and contexts. Each data object is an InsetsPair built from a single
 * insets value in both slots, and each context is a plain new Context. The insets getters read the
 * pair's value field back and return a new BoxInsets built from it, so the extraData passed in
 * must be an InsetsPair, or the cast fails. The constructor is private, so no instance can be
 * created outside this class.
 */
package app.graph;

import app.geom.BoxInsets;
import app.geom.ShapeGeometry;
import app.layout.BinaryShapeFactory;
import app.layout.Connection;
import app.layout.LinkSpec;
import app.layout.Port;
import app.layout.PortSpec;
import app.layout.UnaryShapeFactory;
import app.model.Context;

final class ShapeFactory implements BinaryShapeFactory, UnaryShapeFactory {

    private ShapeFactory() {
    }

    public Object createLinkData(final BoxInsets lr, final Connection st,
                    final Port fromLeft, final Port fromRight) {
        // The same insets object fills both slots of the pair; the connection and ports are
        // ignored.
        return new InsetsPair(lr, lr);
    }

    public Context createLinkContext(final LinkSpec st,
                                                    final Connection str,
                                                    final Port fromLeft,
                                                    final Port fromRight) {
        return new Context();
    }

    public Object createDefaultData() {
        BoxInsets lr;
        lr = new BoxInsets(0.0, 0.0, 0.0, 0.0);
        return new InsetsPair(lr, lr);
    }


    public BoxInsets getLinkInsets(final ShapeGeometry io,
                                 final Connection st,
                                 final Port fromLeft,
                                 final Port fromRight,
                                 final Object extraData) {
        return new BoxInsets(((InsetsPair) extraData).value);
    }

    public Object createPortData(final BoxInsets lr, final Port indexRect) {
        return new InsetsPair(lr, lr);
    }

    public Context createPortContext(final PortSpec st, final Port indexRect) {
        return new Context();
    }

    public BoxInsets getPortInsets(final ShapeGeometry io,
                                 final Port indexRect,
                                 final Object extraData) {
        return new BoxInsets(((InsetsPair) extraData).value);
    }

}
