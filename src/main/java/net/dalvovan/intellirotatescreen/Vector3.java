package net.dalvovan.intellirotatescreen;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Mutable 3D vector with public components.
 */
public class Vector3 implements Serializable {
	
	public double xComponent;
	public double yComponent;
	public double zComponent;
	
	public Vector3(double xComponent, double yComponent, double zComponent) {
		this.xComponent = xComponent;
		this.yComponent = yComponent;
		this.zComponent = zComponent;
	}
	
	public Vector3(float xComponent, float yComponent, float zComponent) {
		this.xComponent = xComponent;
		this.yComponent = yComponent;
		this.zComponent = zComponent;
	}
	
	/**
	 * Computes a relative coordinate system vector.
	 * @param direction Direction of the graphical coordinate system.
	 * @param rotationMatrix Rotation matrix.
	 * @param pitch Not used.
	 * @param roll Not used.
	 * @param azimuth Not used.
	 */
	public Vector3(ScreenDirection direction, float[] rotationMatrix, float pitch, float roll, float azimuth) {		
		xComponent = 1;
		yComponent = 1;
		zComponent = 1;
		// compute absolute x, y and z from the current direction
		switch (direction) {
		case PORTRAIT:
			xComponent = -1;
			yComponent = -1;
			zComponent = -1;
		case PORTRAIT_INV:
			xComponent *= -rotationMatrix[0*3 + 1];
			yComponent *= rotationMatrix[1*3 + 1];				
			zComponent *= -rotationMatrix[2*3 + 1];
			break;
		case LANDSCAPE_RIGHT:
			xComponent = -1;
			yComponent = -1;
			zComponent = -1;
		case LANDSCAPE_LEFT:
			xComponent *= rotationMatrix[0*3 + 0];
			yComponent *= -rotationMatrix[1*3 + 0];
			zComponent *= rotationMatrix[2*3 + 0];
			break;
		}
	}
		
	public double angleTo(Vector3 v2) {
		// Sum of dot products of each component
		double dotProduct = this.xComponent * v2.xComponent + this.yComponent * v2.yComponent + this.zComponent * v2.zComponent;
		
		// Product of norms
		double norm1 = Math.sqrt(this.xComponent * this.xComponent + this.yComponent * this.yComponent + this.zComponent * this.zComponent);
		double norm2 = Math.sqrt(v2.xComponent * v2.xComponent + v2.yComponent * v2.yComponent + v2.zComponent * v2.zComponent);
		
		// cos(alpha) = dotProduct / (norm1 * norm2)
		
		double denominator = norm1 * norm2;
		// Result is in radians, from 0 to pi. A zero-length vector gives 0.
		double result = (denominator == 0) ? 0 : Math.acos(dotProduct / denominator);
		return result;
	}
	
	/**
	 * Angle to the unit x or y axis of the screen plane, in radians.
	 */
	public double angleToAxis(ScreenDirection direction) {
		double radians = -1;
		float ux = 0;
		float uy = 0;
		switch (direction) {
		case PORTRAIT:
			uy = 1;
			radians = this.angleTo(new Vector3(ux, uy, 0.0f));
			break;			
		case PORTRAIT_INV:
			uy = -1;
			radians = this.angleTo(new Vector3(ux, uy, 0.0f));
			break;
		case LANDSCAPE_LEFT:
			ux = 1;
			radians = this.angleTo(new Vector3(ux, uy, 0.0f));
			break;
		case LANDSCAPE_RIGHT:
			ux = -1;
			radians = this.angleTo(new Vector3(ux, uy, 0.0f));
			break;
		}
		return radians;		
	}	
	
	@Override
	public String toString() {
		DecimalFormat df = new DecimalFormat("0.000");
		return "(" + df.format(xComponent) + ", " + df.format(yComponent) + ", " + df.format(zComponent) + ")";
	}

}
