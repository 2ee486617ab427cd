/*
 * A resizable graph element with its own width, height, four margins and four inner paddings.
 * Whenever the host has a listener, it hands its layout to that listener. Changing padding or
 * margins relayouts at once, while toggling grouping or entering layoutBounds sets needsLayout,
 * and computeBounds relayouts lazily while that flag is set. The RoutingFlags constructor makes
 * copies, pulling every size, spacing and flag from a source SizedBorderBox through copyFrom.
 * writeState and readState carry the same fields in a fixed order behind a version byte of 0, and
 * createClassRegistry fills the element's handler registry with one shared StyleHandler and one
 * shared TreeNodeHandler.
 */
package chart.tree;

import W.io.StreamFormatException;
import W.layout.Spacing;
import W.y.GraphElement;
import W.y.GraphView;
import W.y.HandlerRegistry;
import W.y.RoutingFlags;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class SizedBorderBox extends GraphElement implements Resizable {
    /**
     * Both constructors start this as true; copyFrom clears it first and then takes the source's
     * value.
     */
    private boolean fitToContent;
    private boolean grouped;
    /**
     * Set by layoutBounds and setGrouped; computeBounds checks it to decide whether to ask the
     * listener for a relayout before returning bounds.
     */
    private boolean needsLayout;
    /**
     * Defaults to a 100 by 80 box; setGrouped may raise the size to the view's minimum or reset it
     * to the inherited minWidth and minHeight.
     */
    private double width;
    private double height;
    /**
     * No constructor sets the margins, so they start at zero; the padding fields below start at 15
     * on every side.
     */
    private double topMargin;
    private double leftMargin;
    private double bottomMargin;
    private double rightMargin;
    private double innerTop;
    private double innerLeft;
    private double innerBottom;
    private double innerRight;
    /**
     * True only while layoutBounds is inside the listener's relayout call; the finally block
     * resets it even if relayout throws.
     */
    private boolean layouting;
    /**
     * getCachedHandle creates this lazily and drops it once the host has no listener.
     */
    private CachedHandle cachedHandle;
    /**
     * createClassRegistry fills these on first use and reuses them on later calls, so each name is
     * looked up at most once unless a lookup fails and leaves the field null.
     */
    static Class groupHandlerClass;
    static Class layoutHandlerClass;
    static Class boundsHandlerClass;
    static Class treeNodeClass;
    static Class nodeListenerClass;
    static Class modelClass;
    static Class viewClass;

    public SizedBorderBox() {
        this.fitToContent = true;
        this.width = 100.0;
        this.height = 80.0;
        this.innerTop = 15.0;
        this.innerLeft = 15.0;
        this.innerBottom = 15.0;
        this.innerRight = 15.0;
        this.setFitToContent(true);
    }

    /**
     * Copies state only when the argument is itself a SizedBorderBox; otherwise the new box keeps
     * the defaults set here after super has taken the argument. createCopy builds its copies
     * through this constructor.
     */
    public SizedBorderBox(RoutingFlags routingFlags) {
        super(routingFlags);
        this.fitToContent = true;
        this.width = 100.0;
        this.height = 80.0;
        this.innerTop = 15.0;
        this.innerLeft = 15.0;
        this.innerBottom = 15.0;
        this.innerRight = 15.0;
        if (routingFlags instanceof SizedBorderBox) {
            this.copyFrom((SizedBorderBox)routingFlags);
        }
    }

    /**
     * Clears fitToContent before the superclass copies, then takes margins, padding, size and
     * grouping from a SizedBorderBox source and its fitToContent last. With a listener present,
     * setMargins and setPadding each relayout, so one copy can trigger two relayouts. Because
     * setGrouped runs after setWidth and setHeight, a change in grouping can overwrite the size
     * just copied.
     */
    protected void copyFrom(GraphElement graphElement) {
        this.setFitToContent(false);
        super.copyFrom(graphElement);
        if (graphElement instanceof SizedBorderBox) {
            SizedBorderBox note = (SizedBorderBox)graphElement;
            this.setMargins(note.getMargins());
            this.setPadding(note.getPadding());
            this.setWidth(note.getWidth());
            this.setHeight(note.getHeight());
            this.setGrouped(note.isGrouped());
            this.setFitToContent(note.isFitToContent());
        }
    }

    /**
     * Puts entries into the map returned by getRegistry().getMap() and returns that same map. One
     * StyleHandler instance is registered under three classes and one TreeNodeHandler under four.
     * Only the TreeNodeHandler receives the new HandlerRegistry.
     */
    public static Map createClassRegistry() {
        Map registry = SizedBorderBox.getRegistry().getMap();
        HandlerRegistry handlerRegistry = new HandlerRegistry();
        TreeNodeHandler treeNodeHandler = new TreeNodeHandler(handlerRegistry);
        StyleHandler styleHandler = new StyleHandler();
        registry.put(groupHandlerClass == null ? (groupHandlerClass = SizedBorderBox.loadClass("W.y.s.x")) : groupHandlerClass, styleHandler);
        registry.put(layoutHandlerClass == null ? (layoutHandlerClass = SizedBorderBox.loadClass("W.y.v2")) : layoutHandlerClass, styleHandler);
        registry.put(boundsHandlerClass == null ? (boundsHandlerClass = SizedBorderBox.loadClass("W.y.pD")) : boundsHandlerClass, styleHandler);
        registry.put(treeNodeClass == null ? (treeNodeClass = SizedBorderBox.loadClass("W.y.yw")) : treeNodeClass, treeNodeHandler);
        registry.put(nodeListenerClass == null ? (nodeListenerClass = SizedBorderBox.loadClass("W.y.i")) : nodeListenerClass, treeNodeHandler);
        registry.put(modelClass == null ? (modelClass = SizedBorderBox.loadClass("W.y.Wq")) : modelClass, treeNodeHandler);
        registry.put(viewClass == null ? (viewClass = SizedBorderBox.loadClass("W.y.s1")) : viewClass, treeNodeHandler);
        return registry;
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError, an Error, with the same message, so
     * callers need no checked-exception handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void layoutBounds(Rectangle2D rectangle2D) {
        // guards against re-entry while the listener relayouts this box
        if (this.layouting) {
            return;
        }
        // Without a listener, no relayout happens and needsLayout keeps its current value; the
        // superclass still applies the rectangle below.
        if (this.host.listener != null) {
            // Set before the call, so needsLayout is already true while the listener runs.
            this.setNeedsLayout(true);
            try {
                this.layouting = true;
                this.host.listener.relayout(this);
            }
            finally {
                this.layouting = false;
            }
        }
        // Unless the re-entry guard returned early, this runs after any relayout, so the given
        // rectangle is applied last.
        super.layoutBounds(rectangle2D);
    }

    public boolean isFitToContent() {
        return this.fitToContent;
    }

    public void setFitToContent(boolean fitToContent) {
        this.fitToContent = fitToContent;
    }

    public boolean isGrouped() {
        return this.grouped;
    }

    public boolean isNeedsLayout() {
        return this.needsLayout;
    }

    public void setNeedsLayout(boolean needsLayout) {
        this.needsLayout = needsLayout;
    }

    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public RoutingFlags createCopy(RoutingFlags route) {
        return new SizedBorderBox(route);
    }

    /**
     * Does nothing when the value is unchanged. Grouping grows the box up to the view's minimum
     * size and pushes the result to the superclass bounds. For example, a width of 100 with a
     * minimum of 150 becomes 150, while a height of 80 over a minimum of 60 stays 80. Ungrouping
     * resets width and height to the inherited minWidth and minHeight.
     */
    public void setGrouped(boolean grouped) {
        if (this.grouped != grouped) {
            this.grouped = grouped;
            if (grouped) {
                GraphView view = this.getParentGraph();
                // With no parent graph the size is not raised, but setBounds still runs with the
                // current width and height.
                if (view != null) {
                    double minimumWidth = view.getSettings().getMinWidth();
                    double minimumHeight = view.getSettings().getMinHeight();
                    if (this.width < minimumWidth) {
                        this.width = minimumWidth;
                    }
                    if (this.height < minimumHeight) {
                        this.height = minimumHeight;
                    }
                }
                super.setBounds(this.x, this.y, this.width, this.height);
                if (GroupTree.strict) {
                    this.width = this.minWidth;
                    this.height = this.minHeight;
                }
            } else {
                this.width = this.minWidth;
                this.height = this.minHeight;
            }
            // Both branches end by requesting layout and marking the element dirty, so the next
            // computeBounds call relayouts when a listener exists.
            this.setNeedsLayout(true);
            this.markDirty();
        }
    }

    /**
     * Relayouts only when needsLayout is set and a listener exists. The flag is not cleared here,
     * so it stays set until other code clears it. markDirty runs after the relayout and before the
     * superclass computes the bounds it returns.
     */
    public Rectangle2D.Double computeBounds() {
        if (this.isNeedsLayout() && this.host.listener != null) {
            this.host.listener.relayout(this);
            this.markDirty();
        }
        return super.computeBounds();
    }

    /**
     * Builds a new Spacing on each call, in top, bottom, left, right order, the same order
     * getPadding uses. Editing the result leaves this box unchanged unless it is passed back
     * through setMargins.
     */
    public Spacing getMargins() {
        return new Spacing(this.topMargin, this.bottomMargin, this.leftMargin, this.rightMargin);
    }

    public Spacing getPadding() {
        return new Spacing(this.innerTop, this.innerBottom, this.innerLeft, this.innerRight);
    }

    /**
     * Returns a new NoOpChangeListener on every call.
     */
    public static ChangeListener createDefaultModel() {
        return new NoOpChangeListener();
    }

    /**
     * The CachedHandle lives only while the host has a listener. Once the listener is gone, the
     * handle is discarded and the superclass handle is returned; a later listener gets a newly
     * created CachedHandle.
     */
    public Handle getCachedHandle() {
        if (this.host.listener != null) {
            if (this.cachedHandle == null) {
                this.cachedHandle = new CachedHandle(this);
            }
            return this.cachedHandle;
        }
        this.cachedHandle = null;
        return super.getCachedHandle();
    }

    public void setPaddingFromInsets(Insets insets) {
        this.setPadding(new Spacing(insets));
    }

    /**
     * Overwrites all four sides at once. If a listener exists, the relayout happens immediately
     * rather than through needsLayout.
     */
    public void setPadding(Spacing spacing) {
        this.innerLeft = spacing.left;
        this.innerTop = spacing.top;
        this.innerBottom = spacing.bottom;
        this.innerRight = spacing.right;
        if (this.host.listener != null) {
            this.host.listener.relayout(this);
        }
    }

    public void setMarginsFromInsets(Insets insets) {
        this.setMargins(new Spacing(insets));
    }

    /**
     * Follows the same pattern as setPadding, for the outer spacing: all four sides are replaced,
     * then an immediate relayout runs if a listener exists.
     */
    public void setMargins(Spacing spacing) {
        this.topMargin = spacing.top;
        this.leftMargin = spacing.left;
        this.rightMargin = spacing.right;
        this.bottomMargin = spacing.bottom;
        if (this.host.listener != null) {
            this.host.listener.relayout(this);
        }
    }

    /**
     * Expects the version byte that writeState writes; any byte other than 0 ends in
     * StreamFormatException. Fields are read in exactly the order writeState writes them: height
     * before width, margins as left, bottom, top, right, and padding in the same side order. A
     * change to either method must be mirrored in the other. needsLayout, layouting and
     * cachedHandle are not stored.
     */
    public void readState(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        byte version = objectInputStream.readByte();
        switch (version) {
            case 0: {
                super.readState(objectInputStream);
                this.fitToContent = objectInputStream.readBoolean();
                this.height = objectInputStream.readDouble();
                this.width = objectInputStream.readDouble();
                this.leftMargin = objectInputStream.readDouble();
                this.bottomMargin = objectInputStream.readDouble();
                this.topMargin = objectInputStream.readDouble();
                this.rightMargin = objectInputStream.readDouble();
                this.innerLeft = objectInputStream.readDouble();
                this.innerBottom = objectInputStream.readDouble();
                this.innerTop = objectInputStream.readDouble();
                this.innerRight = objectInputStream.readDouble();
                this.grouped = objectInputStream.readBoolean();
                if (!GroupTree.strict) return;
            }
        }
        throw new StreamFormatException();
    }

    /**
     * Writes version 0, then the superclass state, fitToContent, height and width, the four
     * margins, the four paddings and finally grouped; readState relies on this exact sequence.
     */
    public void writeState(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeByte(0);
        super.writeState(objectOutputStream);
        objectOutputStream.writeBoolean(this.fitToContent);
        objectOutputStream.writeDouble(this.height);
        objectOutputStream.writeDouble(this.width);
        objectOutputStream.writeDouble(this.leftMargin);
        objectOutputStream.writeDouble(this.bottomMargin);
        objectOutputStream.writeDouble(this.topMargin);
        objectOutputStream.writeDouble(this.rightMargin);
        objectOutputStream.writeDouble(this.innerLeft);
        objectOutputStream.writeDouble(this.innerBottom);
        objectOutputStream.writeDouble(this.innerTop);
        objectOutputStream.writeDouble(this.innerRight);
        objectOutputStream.writeBoolean(this.grouped);
    }
}
