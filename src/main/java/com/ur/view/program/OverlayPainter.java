package com.ur.view.program;

import java.awt.Graphics;

/**
 * Implementing classes paint non UI overlay graphics, for instance grid markings, regardless of UI changes.
 *
 * It's recommended to add a listener to the object that implements this interface to determine when to repaint.
 *
 */
public interface OverlayPainter {
	/**
	 * Paints the portions of the view that are programmed graphically
	 * @param g The graphics object to use
	 */
	public void paintOverlay(Graphics g);
}
