/*
 * Bow centre point, read once from CanvasView's bow size when this class initializes.
 */
package com.dorvilix.bestmovingtargetarchery;

public class Bow
{
	public static final int centerX = CanvasView.bowWidth + 100;
	public static final int centerY = (CanvasView.bowHeight) / 2 + 100;
}
