/*
 * Shows the values reported by VariablesServer as a sorted two-column table, or a centred
 * no-variables label when the map is empty, switching between the two as CardLayout cards. While
 * the view is entered it listens for VariablesDisplayEventListener notifications and asks the
 * server to republish, and it unregisters on exit. Each incoming map is kept unfiltered and passed
 * through VariableDisplayStrategy with the waypoint flag before reaching the table model. Toggling
 * waypoints therefore re-filters at once without waiting for a new message.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.lang.EmbeddedNumberComparator;
import com.ur.polyscope.viewfacade.swing.EnterExitContribution;
import com.ur.swing.BaseView;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.util.event.EventNotificationService;
import com.ur.util.swing.HTML;
import com.ur.view.help.HelpLoader;

import gui.tools.dialogs.CardLayoutUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class VariablesView extends BaseView implements VariablesServer.VariablesDisplayEventListener, EnterExitContribution
{
  public static final String NO_VARIABLES_SIGN = "noVariablesSign." + VariablesView.class.getSimpleName();
  public static final String VARIABLES_TABLE = "variablesTable." + VariablesView.class.getSimpleName();
  
  private static final String VARIABLES_CARD = "variables";
  private static final String NO_VARIABLES_CARD = "no_variables";

  private final VariablesServer variablesServer;
  private JScrollPane scrollPane;
  private JTable variablesList;
  /**
   * Static, so the waypoint choice is shared by every instance of this view.
   */
  private static boolean showWaypoints = false;
  /**
   * Holds the last map received, unfiltered, so it can be shown again on enter or re-filtered when
   * the waypoint flag changes.
   */
  private Map<String, String> lastVariableMap = new HashMap<String, String>();
  private final VariableDisplayStrategy variableDisplayStrategy;

  @Inject
  public VariablesView(ViewContext aViewContext,
                       VariableDisplayStrategy aVariableDisplayStrategy,
                       VariablesServer aVariableServer)
  {
    variableDisplayStrategy = aVariableDisplayStrategy;
    variablesServer = aVariableServer;
    WidgetFactory widgetFactory = aViewContext.createWidgetFactory();
    final TextResource text = aViewContext.getTextResource(TextResource.class);
    setLayout(new CardLayout());
    setOpaque(false);
    
    // create a scrollable table of variables
    variablesList = widgetFactory.createTable();
    final VariablesServer.DefaultVariablesTableModel dataModel = new VariablesServer.DefaultVariablesTableModel(text);
    variablesList.setModel(dataModel);
    // Name column has a fixed width, the value column uses the remaining space
    variablesList.getColumnModel().getColumn(0).setResizable(false);
    variablesList.getColumnModel().getColumn(0).setPreferredWidth(180);
    variablesList.getColumnModel().getColumn(0).setMinWidth(180);
    variablesList.getColumnModel().getColumn(0).setMaxWidth(180);
    variablesList.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    //Avoid issues with row selection in variable list
    variablesList.setCellSelectionEnabled(false);
    variablesList.setColumnSelectionAllowed(false);
    variablesList.setRowSelectionAllowed(false);
    
    variablesList.setRowHeight(21);
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(dataModel);
    // The name column is compared with EmbeddedNumberComparator, and toggling it once sorts it
    // ascending from the start.
    sorter.setComparator(0, new EmbeddedNumberComparator());
    variablesList.setRowSorter(sorter);
    variablesList.getRowSorter().toggleSortOrder(0);
    
    JPanel scrollableVariablesTable = new JPanel(new BorderLayout());
    // Leaves a ten-pixel white margin on every side of the table.
    scrollableVariablesTable.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, Color.WHITE));
    scrollPane = widgetFactory.scrollable(variablesList);
    scrollableVariablesTable.add(scrollPane, BorderLayout.CENTER);
    scrollableVariablesTable.setName(VARIABLES_TABLE);
    
    JLabel noVariablesLabel =  new JLabel();
    noVariablesLabel.setText(HTML.html(HTML.h1(text.NoVariables())));
    noVariablesLabel.setForeground(G5LookAndFeel.DISABLED_FOREGROUND);
    noVariablesLabel.setHorizontalAlignment(SwingConstants.CENTER);
    noVariablesLabel.setVerticalAlignment(SwingConstants.CENTER);
    noVariablesLabel.setName(NO_VARIABLES_SIGN);
    
    add(scrollableVariablesTable,  VARIABLES_CARD);
    add(noVariablesLabel,  NO_VARIABLES_CARD);
    
    HelpLoader.assignHelpId(this, "gui:variablestab");
    // The map starts empty, so the no-variables card is shown until a first map arrives.
    variablesDisplayChanged(lastVariableMap);
    
  }

  public void clearBorder()
  {
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    
  }
  
  @Override
  public void variablesDisplayChanged(Map<String, String> aVariables)
  {
    boolean noVariables = aVariables.isEmpty();
    // The card is chosen from the unfiltered map, so when the filter removes every entry the table
    // card stays visible with no rows.
    CardLayoutUtil.flipToCard(this, noVariables ? NO_VARIABLES_CARD : VARIABLES_CARD);
    Map<String, String> actualMap = variableDisplayStrategy.filterVariables(aVariables, showWaypoints);
    ((VariablesServer.DefaultVariablesTableModel)variablesList.getModel()).setVariables(actualMap);
    lastVariableMap = aVariables;
  }

  @Override
  public void enter()
  {
    // Registration comes before updateModels so that the server's notification reaches this view;
    // the cached map is shown first, then the server republishes its current values.
    EventNotificationService.register(this, VariablesServer.VariablesDisplayEventListener.class, this);
    variablesDisplayChanged(lastVariableMap);
    variablesServer.updateModels();
  }

  @Override
  public void exit()
  {
    // After exit no updates arrive, and lastVariableMap keeps the last map until the next enter.
    EventNotificationService.unregister(this, VariablesServer.VariablesDisplayEventListener.class);
  }

  // Hook to show waypoints in variable view
  public void setShowWaypoints(boolean show){
    // Re-applies the filter to the cached map at once; the new flag also applies to every other
    // instance.
    showWaypoints = show;
    variablesDisplayChanged(lastVariableMap);
  }

  public boolean isShowWaypoints() {
    return showWaypoints;
  }
}
