/*
 * Forwards doLayout and canLayout to an optional LayoutStage delegate that can be replaced at any
 * time. With no delegate set, doLayout does nothing and canLayout answers true.
 */
package layout.core;

public abstract class DelegatingLayoutStage implements Delegating {
    private LayoutStage delegate;

    public DelegatingLayoutStage() {
        // Leaves the delegate null until setDelegate is called.
        this(null);
    }

    public DelegatingLayoutStage(LayoutStage coreLayouter) {
        this.delegate = coreLayouter;
    }

    public void setDelegate(LayoutStage coreLayouter) {
        this.delegate = coreLayouter;
    }

    public LayoutStage getDelegate() {
        return delegate;
    }

    protected void doLayout(LayoutContext g) {
        if (delegate != null) {
            delegate.doLayout(g);
        }
    }

    protected boolean canLayout(LayoutContext g) {
        if (delegate != null) {
            return delegate.canLayout(g);
        } else {
            return true;
        }
    }
}
