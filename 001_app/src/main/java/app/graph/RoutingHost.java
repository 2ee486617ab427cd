/*
 * Host interface exposing scene settings, its frame and canvas, plus disposal and bounds updates.
 */
package app.graph;

import java.awt.Component;
import java.awt.Frame;

public interface RoutingHost {
	public Scene getSettings();


	public void dispose();


	public void setBounds(double w, double h, double l, double t);


	public Frame getFrame();


	public Component getCanvas();

}
