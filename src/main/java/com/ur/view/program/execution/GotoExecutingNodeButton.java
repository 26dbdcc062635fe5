/*
 * Draws a fixed-size button as an overlay in the bottom-right corner of the program panel's
 * visible viewport, and only while the button is enabled. The button's size comes from the small
 * icon of its action. The constructor gives the panel's program tree to the action, and a change
 * to the enabled state repaints the panel so the overlay appears or disappears. isShowing,
 * getBounds and getLocationOnScreen are overridden so the button's visibility and position follow
 * the panel and the last overlay paint.
 */
package com.ur.view.program.execution;

import com.ur.view.program.OverlayPainter;

import gui.polyscope.program.ProgramPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class GotoExecutingNodeButton extends JButton implements OverlayPainter
{
  /**
   * Origin is (0,0) and the size is the icon's size; getBounds returns this rectangle, so its x
   * and y stay 0 whatever location paintOverlay sets.
   */
  private Rectangle bounds;
  private final ProgramPanel programPanel;

  @Inject
  public GotoExecutingNodeButton(final ProgramPanel programPanel, ProgramExecutionIndicatorAction action)
  {
    super( action);
    this.programPanel = programPanel;
    // Requires the action to carry a SMALL_ICON; ProgramExecutionIndicatorAction sets one in its
    // constructor.
    bounds = extractBoundsFromIcon( action );
    programPanel.addOverlayPainter( this );

    // Attaches the execution indicator's mouse listener to the tree and registers the action as
    // the view whose enabled state the indicator toggles.
    action.setProgramTree( programPanel.getProgramTree() );

    Dimension size = new Dimension( bounds.width, bounds.height );
    setPreferredSize(size );
    setMinimumSize( size );
    setMaximumSize(size );

    // The button is painted by the panel's overlay pass, so an enabled change needs a panel
    // repaint to show or hide it.
    addPropertyChangeListener( "enabled", new PropertyChangeListener()
    {
      @Override
      public void propertyChange( PropertyChangeEvent evt )
      {
        programPanel.repaint();
      }
    } );
  }

  public Rectangle extractBoundsFromIcon( ProgramExecutionIndicatorAction action )
  {
    Icon icon = (Icon)action.getValue( Action.SMALL_ICON );

    return new Rectangle( icon.getIconWidth(), icon.getIconHeight() );
  }

  @Override
  public boolean isShowing()
  {
    if( isEnabled() && programPanel.isShowing() )
    {
      return true;
    }
    return false;
  }

  @Override
  public void paintOverlay( Graphics g )
  {
    if(isEnabled()) {
      JViewport viewport = programPanel.getViewport();

      Point viewportPos = SwingUtilities.convertPoint( viewport, viewport.getViewPosition(), programPanel );
      Point viewportLoc = viewport.getView().getLocation();

      // The first two terms give the viewport's top-left in panel coordinates, because the view's
      // location is the negated view position. Example: viewport 400x300 at the panel origin and a
      // 48x48 icon give x = 400-48-10 = 342 and y = 300-48-10 = 242, which leaves a 10 px margin.
      int x = viewportPos.x + viewportLoc.x + viewport.getWidth() - getBounds().width - 10;
      int y = viewportPos.y + viewportLoc.y + viewport.getHeight() -getBounds().height - 10;

      // Stores the painted position so getX and getY, and so getLocationOnScreen, match where the
      // icon was drawn.
      setLocation( new Point( x, y ) );

      getIcon().paintIcon( viewport, g, x, y );
    }
  }

  /**
   * Adds the location set by the last paintOverlay to the panel's screen position, so the result
   * is only meaningful after a paint.
   */
  public Point getLocationOnScreen() {
    Point result = programPanel.getLocationOnScreen();
    result.translate( getX(), getY() );
    return result;
  }

  @Override
  public Rectangle getBounds()
  {
    return bounds;
  }

}
