package app.graph;

import java.awt.RenderingHints;

/**
 * A class used as the key objects for rendering hint key-value pairs.
 */

class HintKey extends RenderingHints.Key {
	private final Class valueType;
	private final String description;

	/**
	 * Create an instance of this class for the given value type.
	 *
	 * @param category The private key identifier passed to {@link RenderingHints.Key}.
	 * @param val      The class of the values accepted for this key.
	 * @param desc     A string describing this key.
	 */
	HintKey(int category, Class val, String desc) {
		super(category);
		valueType = val;
		description = desc;
	}

	@Override
	public boolean isCompatibleValue(Object val) {
		// A null value is always accepted. Any other value must be an instance of the class given
		// at construction, including its subclasses.
		return ((val == null) || valueType.isInstance(val));
	}


	/**
	 * Returns the description given at construction.
	 */
	public String toString() {
		return description;
	}

}
