/*
 * Holds a radius, an angle theta and a separate offset; the default constructor gives radius 50
 * and zero theta and offset. toPoint passes only radius and theta to a Direction constructor,
 * leaving offset out, and toString formats theta through Angles.
 */
package layout.core;

import layout.geom.Angles;
import W.geom.Direction;

/**
 * Polar coordinates. 
 */
public class PolarCoordinate {

	double radius;
	double theta;
	double offset;
	
	public PolarCoordinate() {
		this(50.0, 0.0, 0.0);
	}
	
	public PolarCoordinate(double radius, double theta) {
		this(radius, theta, 0.0);
	}

	public PolarCoordinate(double radius, double theta, double offset) {
		this.radius = radius;
		this.theta = theta;
		this.offset = offset;
	}
	
	public double getOffset() {
		return offset;
	}
	
	public void setOffset(double offset) {
		this.offset = offset;
	}

	public Direction toPoint() {
		return new Direction(radius, theta);
	}
	
	public void setPolar(double radius, double theta) {
		this.radius = radius;
		this.theta = theta;
	}
	
	public String toString() {
		return getClass() + " radius=" + radius + "  theta(deg)=" + Angles.format(theta);
	}
}
