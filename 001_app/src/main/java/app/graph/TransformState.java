package app.graph;

import java.awt.geom.AffineTransform;

/**
 * Information describing a transformation.
 */

public class TransformState {

    // The transform being applied.
    private AffineTransform transform;

    /**
     * False until setEnabled is called.
     */
    private boolean enabled;

    /**
     * False until setActive is called.
     */
    private boolean active;

    // The target of the transformation.
    private Route owner;

    /**
     * Get the transform that defines this transformation.
     *
     * @return The transform being applied.
     */
    public AffineTransform getTransform() {
        // Null until setTransform is called. The stored reference is returned as it is.
        return transform;
    }

    /**
     * Set the transform that defines this transformation.
     *
     * @param transform The transform.
     */
    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    /**
     * Get the target of this transformation.
     *
     * @return The target.
     */
    public Route getTarget() {
        return owner;
    }

    /**
     * Set the {@link Route} that is the target of this transformation.
     *
     * @param p The target.
     */
    public void setTarget(Route p) {
        // Null until setTarget is called. Nothing else in this class reads the target.
        owner = p;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
