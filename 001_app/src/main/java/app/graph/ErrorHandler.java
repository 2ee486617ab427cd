package app.graph;

/**
 * Callback that receives errors instead of letting them propagate.
 */
public interface ErrorHandler {

    /**
     * Handles the given error.
     */
	public abstract void handleError(Throwable t);
}
