package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import W.y.Bn;
import W.y.MO;
import W.y.X_;
import W.y.XF;
import W.y.Xd;
import W.y.k;
import W.y.m;
import W.y.s8;
import W.y.sN;
import W.y.sS;
import W.y.vD;
import W.y.vr;
import W.y.wZ;
import W.y.yb;

/**
 * Registry of named routing contexts. Each context holds the objects, keyed by their
 * interface <code>Class</code>, that are used for routing and rendering.
 *
 */

public final class RoutingRegistry {
	private final RoutingContext defaultSettings;
	Map contexts;
	Set contextNames;

	//Disallow client instances.
	private RoutingRegistry() {
		// The default context sets only the calculator and cost function, the two entries register
		// insists on. It is never put in contexts.
		defaultSettings = new RoutingContext("DEFAULT");
		defaultSettings.calculator = new Settings();
		defaultSettings.costFunction = new Calculator();
		contexts = new HashMap();
		// This is a live read-only view of the key set, so it reflects every later register and
		// unregister call.
		contextNames = Collections.unmodifiableSet(contexts.keySet());
	}

	public Map createDefaultMap() {
		Map result = new HashMap();

		// Each RoutingKey class field is resolved on first use and then cached. Every access site
		// repeats the same null check. A new map is returned on each call, so callers may add
		// entries before passing it to register.
		result.put(RoutingKey.pathCalculatorClass == null ? (RoutingKey.pathCalculatorClass = RoutingKey.classFor("W.y.k")) : RoutingKey.pathCalculatorClass, new Settings());
		result.put(RoutingKey.pathCostClass == null ? (RoutingKey.pathCostClass = RoutingKey.classFor("W.y.Mx")) : RoutingKey.pathCostClass, new Calculator());

		return result;
	}

	/**
	 * Register the given objects under the given key.
	 *
	 * @param key     The key to attach the objects to. If, at some later point, other objects
	 *                are passed to this method with the same key, the original ones will be replaced.
	 * @param locators The objects to register, keyed by their interface <code>Class</code>.
	 *                The <code>Mx</code> and <code>k</code> entries are required.
	 * @throws IllegalArgumentException Thrown if the <code>Mx</code> or <code>k</code> entry is missing.
	 * @see #createDefaultMap()
	 */
	public void register(String key, Map locators) {
		// The context is built apart and stored only after both checks pass. A rejected map leaves
		// any earlier context under this key in place.
		RoutingContext tempContext = new RoutingContext(key);
		try {
			// A missing entry becomes a null field. A value of the wrong type throws
			// ClassCastException, which is not caught here.
			tempContext.hints = (m) locators.get(RoutingKey.hintsClass == null ? (RoutingKey.hintsClass = RoutingKey.classFor("W.y.m")) : RoutingKey.hintsClass);
			tempContext.settings = (XF) locators.get(RoutingKey.contextSettingsClass == null ? (RoutingKey.contextSettingsClass = RoutingKey.classFor("W.y.XF")) : RoutingKey.contextSettingsClass);
			tempContext.renderer = (Mn) locators.get(RoutingKey.pathRendererClass == null ? (RoutingKey.pathRendererClass = RoutingKey.classFor("W.y.Mn")) : RoutingKey.pathRendererClass);
			tempContext.bendHandler = (Bn) locators.get(RoutingKey.bendHandlerClass == null ? (RoutingKey.bendHandlerClass = RoutingKey.classFor("W.y.Bn")) : RoutingKey.bendHandlerClass);
			tempContext.source = (Xd) locators.get(RoutingKey.pathSourceClass == null ? (RoutingKey.pathSourceClass = RoutingKey.classFor("W.y.Xd")) : RoutingKey.pathSourceClass);
			tempContext.costFunction = (Mx) locators.get(RoutingKey.pathCostClass == null ? (RoutingKey.pathCostClass = RoutingKey.classFor("W.y.Mx")) : RoutingKey.pathCostClass);
			tempContext.router = (s8) locators.get(RoutingKey.routerClass == null ? (RoutingKey.routerClass = RoutingKey.classFor("W.y.s8")) : RoutingKey.routerClass);
			tempContext.surface = (vD) locators.get(RoutingKey.surfaceClass == null ? (RoutingKey.surfaceClass = RoutingKey.classFor("W.y.vD")) : RoutingKey.surfaceClass);
			tempContext.segment = (vr) locators.get(RoutingKey.segmentClass == null ? (RoutingKey.segmentClass = RoutingKey.classFor("W.y.vr")) : RoutingKey.segmentClass);
			tempContext.grid = (sN) locators.get(RoutingKey.gridClass == null ? (RoutingKey.gridClass = RoutingKey.classFor("W.y.sN")) : RoutingKey.gridClass);
			tempContext.calculator = (k) locators.get(RoutingKey.pathCalculatorClass == null ? (RoutingKey.pathCalculatorClass = RoutingKey.classFor("W.y.k")) : RoutingKey.pathCalculatorClass);
			tempContext.connector = (wZ) locators.get(RoutingKey.connectorClass == null ? (RoutingKey.connectorClass = RoutingKey.classFor("W.y.wZ")) : RoutingKey.connectorClass);
			tempContext.port = (sS) locators.get(RoutingKey.portClass == null ? (RoutingKey.portClass = RoutingKey.classFor("W.y.sS")) : RoutingKey.portClass);
			tempContext.bend = (X_) locators.get(RoutingKey.bendClass == null ? (RoutingKey.bendClass = RoutingKey.classFor("W.y.X_")) : RoutingKey.bendClass);
			tempContext.obstacle = (MO) locators.get(RoutingKey.obstacleClass == null ? (RoutingKey.obstacleClass = RoutingKey.classFor("W.y.MO")) : RoutingKey.obstacleClass);
			tempContext.path = (yb) locators.get(RoutingKey.pathClass == null ? (RoutingKey.pathClass = RoutingKey.classFor("W.y.yb")) : RoutingKey.pathClass);
			// Only these two fields are required; every other field may stay null.
			if (tempContext.costFunction == null) {
				throw new IllegalArgumentException("Need PathCalculator instance!");
			}
			if (tempContext.calculator == null) {
				throw new IllegalArgumentException("Need BendHandler instance!");
			}
			// Replaces any context already stored under this key.
			contexts.put(key, tempContext);
		} catch (IllegalArgumentException iae) {
			throw iae;
		}
	}

	/**
	 * Obtain an object of the given <code>Class</code> registered under the given <code>key</code>.
	 *
	 * @param key The identifier of the registered context.
	 * @param c The <code>Class</code> of the object to be found.
	 * @return The found object, or <code>null</code> if no object can be found for this
	 * <code>key</code> that matches the given <code>c</code>.
	 */
	public Object lookup(String key, Class c) {
		try {
			RoutingContext tempContext = (RoutingContext) contexts.get(key);
			// Null is returned for an unknown key, an unknown class, or an entry that was never
			// supplied. Classes are compared by identity, so a subclass or superclass of an
			// entry's class also gives null.
			if (tempContext == null) return null;
			else if (c == (RoutingKey.hintsClass == null ? (RoutingKey.hintsClass = RoutingKey.classFor("W.y.m")) : RoutingKey.hintsClass)) return tempContext.hints;
			else if (c == (RoutingKey.contextSettingsClass == null ? (RoutingKey.contextSettingsClass = RoutingKey.classFor("W.y.XF")) : RoutingKey.contextSettingsClass)) return tempContext.settings;
			else if (c == (RoutingKey.pathRendererClass == null ? (RoutingKey.pathRendererClass = RoutingKey.classFor("W.y.Mn")) : RoutingKey.pathRendererClass)) return tempContext.renderer;
			else if (c == (RoutingKey.bendHandlerClass == null ? (RoutingKey.bendHandlerClass = RoutingKey.classFor("W.y.Bn")) : RoutingKey.bendHandlerClass)) return tempContext.bendHandler;
			else if (c == (RoutingKey.pathSourceClass == null ? (RoutingKey.pathSourceClass = RoutingKey.classFor("W.y.Xd")) : RoutingKey.pathSourceClass)) return tempContext.source;
			else if (c == (RoutingKey.pathCostClass == null ? (RoutingKey.pathCostClass = RoutingKey.classFor("W.y.Mx")) : RoutingKey.pathCostClass)) return tempContext.costFunction;
			else if (c == (RoutingKey.routerClass == null ? (RoutingKey.routerClass = RoutingKey.classFor("W.y.s8")) : RoutingKey.routerClass)) return tempContext.router;
			else if (c == (RoutingKey.surfaceClass == null ? (RoutingKey.surfaceClass = RoutingKey.classFor("W.y.vD")) : RoutingKey.surfaceClass)) return tempContext.surface;
			else if (c == (RoutingKey.segmentClass == null ? (RoutingKey.segmentClass = RoutingKey.classFor("W.y.vr")) : RoutingKey.segmentClass)) return tempContext.segment;
			else if (c == (RoutingKey.gridClass == null ? (RoutingKey.gridClass = RoutingKey.classFor("W.y.sN")) : RoutingKey.gridClass)) return tempContext.grid;
			else if (c == (RoutingKey.pathCalculatorClass == null ? (RoutingKey.pathCalculatorClass = RoutingKey.classFor("W.y.k")) : RoutingKey.pathCalculatorClass)) return tempContext.calculator;
			else if (c == (RoutingKey.connectorClass == null ? (RoutingKey.connectorClass = RoutingKey.classFor("W.y.wZ")) : RoutingKey.connectorClass)) return tempContext.connector;
			else if (c == (RoutingKey.portClass == null ? (RoutingKey.portClass = RoutingKey.classFor("W.y.sS")) : RoutingKey.portClass)) return tempContext.port;
			else if (c == (RoutingKey.bendClass == null ? (RoutingKey.bendClass = RoutingKey.classFor("W.y.X_")) : RoutingKey.bendClass)) return tempContext.bend;
			else if (c == (RoutingKey.obstacleClass == null ? (RoutingKey.obstacleClass = RoutingKey.classFor("W.y.MO")) : RoutingKey.obstacleClass)) return tempContext.obstacle;
			else if (c == (RoutingKey.pathClass == null ? (RoutingKey.pathClass = RoutingKey.classFor("W.y.yb")) : RoutingKey.pathClass)) return tempContext.path;
			else return null;
		} catch (IllegalArgumentException iae) {
			throw iae;
		}
	}

	/**
	 * This context is not in contexts, so it never appears in getContextNames and cannot be
	 * attached or unregistered by name.
	 */
	RoutingContext getDefaultSettings() {
		return defaultSettings;
	}

	/**
	 * Attach the context registered under <code>key</code> to the given table.
	 *
	 * @param table  The table to attach the context to.
	 * @param key The identifier of the context to attach.
	 * @throws IllegalArgumentException Thrown if no context is registered under <code>key</code>.
	 */
	public void attach(RoutingKey table, String key) {
		RoutingContext tempContext = (RoutingContext) contexts.get(key);
		try {
			if (tempContext == null) throw new IllegalArgumentException();
			// Attaching the context the table already has does nothing, so the table is not reset
			// again.
			if (RoutingKey.contextOf(table) != tempContext) {
				// Binding must come first, because the bend hook and the reset read the context
				// through the table.
				RoutingKey.bind(table, tempContext);
				if (RoutingKey.contextOf(table).bend != null) {
					RoutingKey.contextOf(table).bend.attachTo(table);
				}
				table.reset();
			}
		} catch (IllegalArgumentException iae) {
			throw iae;
		}
	}

	/**
	 * Obtain a <CODE>Set</CODE> containing the identifiers for all registered contexts.
	 *
	 * @return An unmodifiable view of all registered identifiers, which reflects later
	 * registrations and removals. If nothing is registered, this method returns an empty
	 * <code>Set</code> (not <code>null</code>).
	 */
	public Set getContextNames() {
		return contextNames;
	}

	/**
	 * Remove the context (if any) registered under the specified <CODE>key</CODE> value.
	 *
	 * @param key The value that was previously passed to the {@link #register(String,Map)} method.
	 */
	public void unregister(String key) {
		// Unknown keys are ignored. Tables already bound to this context are not touched here.
		contexts.remove(key);
	}

}
