/*
 * Keeps the latest controller-reported variable values, keyed by script name, and republishes them
 * to display listeners. Each message handler posts its work to the Swing event thread, where
 * globalVariableNames and variablesMap are changed. Setup messages build the ordered global-name
 * list in chunks and seed values from installation variables. Update messages then address those
 * names by position and push changed values into the installation variables. updateModels
 * translates keys to display names and notifies VariablesDisplayEventListener, and a new program
 * or ClearAction empties the map.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;
import com.ur.view.variables.domain.VariableLookupService;

import gui.installation.RobotInstallationLookupService;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

@Singleton
public class VariablesServer implements VariablesStateCallback, VariablesValues
{
  /**
   * Used to fetch the InstallationVariables component whose values are read during setup and
   * written on global updates.
   */
  private final RobotInstallationLookupService lookupService;
  
  /**
   * Flattens a variable map into "name : value" strings in the map's iteration order, replacing
   * the whole array on each call.
   */
  public static class DefaultVariablesListModel extends AbstractListModel
  {
    private String[] values = new String[0];

    @Override
    public int getSize()
    {
      return values.length;
    }

    @Override
    public String getElementAt(int aIndex)
    {
      return values[aIndex];
    }

    public void setVariables(Map<String, String> aVariables)
    {
      values = new String[aVariables.size()];
      
      int i = 0;
      for (Map.Entry<String, String> variable : aVariables.entrySet())
      {
        values[i++] = variable.getKey() + " : " + variable.getValue();
      }
      
      // For an empty map this reports the range 0 to -1.
      fireContentsChanged(this, 0, values.length - 1);
    }
  }

  public static interface VariablesDisplayEventListener extends EventListener
  {
    public void variablesDisplayChanged(Map<String, String> variables);
  }

  /**
   * Ordered global-variable names as delivered by setup messages; update messages address values
   * by position in this list.
   */
  private List<String> globalVariableNames = new ArrayList<String>();

  /**
   * Keyed by script name as received from the controller, with keys kept sorted by the TreeMap;
   * all writes run inside Runnables posted to the Swing event thread.
   */
  private final Map<String, String> variablesMap = new TreeMap<String, String>();
  
  /**
   * Supplies the named entities whose script codes are translated back to display names in
   * updateModels.
   */
  private final VariableLookupService variableLookupService;

  @Inject
  public VariablesServer(RobotInstallationLookupService lookupService, 
          final EventManager aEventManager, VariableLookupService aVariableLookupService)
  {
  	this.lookupService = lookupService;
  	variableLookupService = aVariableLookupService;

    // Registered weakly with this server as owner, so every new program clears the displayed
    // values.
    aEventManager.addWeakListener(this, ProgramEventListener.class,
      new ProgramEventListener.Template()
      {

        @Override
        public void onPostNewProgram()
        {
          VariablesServer.this.clear();
        }
      }
    );
  }
  
  /**
   * Returns null for a name not yet reported or removed by clear; the key is the script name, not
   * the display name.
   */
  public String getValue(String aVariableName)
  {
    return variablesMap.get(aVariableName);
  }

  /**
   * Deferred to the event thread so it runs after any message handling already queued there;
   * listeners then receive an empty map.
   */
  public void clear()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        variablesMap.clear();
        updateModels();
      }
    });
  }

  @Override
  public void handleGlobalVariablesUpdateMessage(final GlobalVariablesUpdateMessage aUpdate)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // start_index is a position in globalVariableNames and must lie between 0 and its size,
        // since subList throws otherwise.
        List<String> globalVariablesToUpdate = globalVariableNames.subList(aUpdate.start_index, globalVariableNames.size());
        
        List<String> newValues = aUpdate.values;
        Iterator<String> currentNames = globalVariablesToUpdate.iterator();

        InstallationVariables installationVariables = lookupService.getComponent(InstallationVariables.class);
        int i = 0;
        // Walks names and values in step and stops at the shorter list. Example: names [a, b, c,
        // d], start_index 2 and values [5, 7, 9] set c to 5 and d to 7, and 9 is ignored.
        while (currentNames.hasNext() && i < newValues.size()) {
        	String variableName = currentNames.next();
        	String oldValue = variablesMap.get(variableName);
        	String newValue = newValues.get(i);
        	
        	// Null values and values equal to the stored one are skipped, so setValue is reached
        	// only on a real change; a name without an installation variable is still recorded in
        	// the map.
        	if (newValue != null && !newValue.equals(oldValue)) {
        		InstallationVariable v = installationVariables.getInstallationVariableByName(variableName);
        		if (v != null) {
        			v.setValue(newValue);
        		}
        		variablesMap.put(variableName, newValues.get(i));
        	}
        	i++;
        }

        // Listeners are notified once per message, even when no value changed.
        updateModels();
      }
    });
  }
  
  @Override
  public void handleGlobalVariablesSetupMessage(final GlobalVariablesSetupMessage aSetup)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        List<String> newNames = aSetup.variableNames;
        
        // Setup arrives in chunks: index 0 starts a new name list and drops every stored value,
        // and an index equal to the current size appends. Example: a chunk at 0 with [a, b] and
        // then one at 2 with [c] give [a, b, c]. A chunk at 5 is only logged, so its names are not
        // added, but their values are still seeded below.
        if(aSetup.startIndex == 0) {
          globalVariableNames = newNames;
          variablesMap.clear();
        } else if(aSetup.startIndex == globalVariableNames.size()) {
          globalVariableNames.addAll(newNames);
        } else {
          Log.error("GlobalVariablesSetupMessage package missing in procedure");
        }

        InstallationVariables installationVariables = lookupService.getComponent(InstallationVariables.class);

        List<NamedEntity> vars = new ArrayList<NamedEntity>();
        vars.addAll(installationVariables.getInstallationVariables());
        
        Map<String, String> scriptNameToName = createScriptNameToNameMap(vars);

        // Seeds each new name with its installation variable's current value, trying the name
        // itself first and then the display name whose script code matches; a name matching
        // neither gets no entry. No listeners are notified here.
        for(String name: newNames) {
          String realVarName = scriptNameToName.get(name);
          InstallationVariable v = installationVariables.getInstallationVariableByName(name);
          if (v != null) {
            variablesMap.put(name, v.getValue());
          } else if (realVarName != null) {
            v = installationVariables.getInstallationVariableByName(realVarName);
            if (v != null) {
              variablesMap.put(name, v.getValue());
            }
          }
        }
      }
    });
  }

  @Override
  public void handleVariableUpdateMessage(final VariableUpdateMessage aUpdate)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Global names are skipped because their values change only through global update
        // messages; any other key is stored as given, replacing an earlier value.
        if (!globalVariableNames.contains(aUpdate.key))
        {
          variablesMap.put(aUpdate.key, aUpdate.value);
        }
      }
    });
  }

  /**
   * If two entities share a script code, the one iterated last wins.
   */
  private static Map<String, String> createScriptNameToNameMap(Collection<NamedEntity> aNamedEntities)
  {
    Map<String, String> varMap = new HashMap<String, String>(aNamedEntities.size());

    // map the script name of each named entity to its name
    for (NamedEntity named : aNamedEntities)
    {
      String varName = named.getName();
      String scriptName = LanguagePack.toScriptCode(varName, false);
      varMap.put(scriptName, varName);
    }
    return varMap;
  }

  /**
   * Builds a fresh map keyed by display name, falling back to the script name when no named entity
   * matches, and hands it to every registered VariablesDisplayEventListener. Example: a key equal
   * to the script code of an entity named N is delivered as N, while an unmatched key is delivered
   * unchanged.
   */
  public void updateModels()
  {
    // key values by their name, not scripting name
    final Map<String, String> scriptNameToName = createScriptNameToNameMap(variableLookupService.getAllNamedEntities());
    
    // now apply names to variables
    final Map<String, String> valuesByName = new HashMap<String, String>();
    for (String scriptName : variablesMap.keySet())
    {
      String varName = scriptNameToName.get(scriptName);
      if (varName == null)
      {
        varName = scriptName;
      }
      
      valuesByName.put(varName, variablesMap.get(scriptName));
    }
    
    EventNotificationService.notify(VariablesDisplayEventListener.class, new NotificationStrategy<VariablesDisplayEventListener>()
    {
      public void notify(VariablesDisplayEventListener aListener)
      {
        aListener.variablesDisplayChanged(valuesByName);
      }
    });
  }

  /**
   * Two-column name and value table whose headers come from the text resource; setVariables
   * replaces the whole data array.
   */
  public static class DefaultVariablesTableModel extends AbstractTableModel
  {
    private final String[] headers;
    private String[][] values = new String[0][];
    
    public DefaultVariablesTableModel(TextResource aTextResource)
    {
      headers = new String[]{aTextResource.Variable(), aTextResource.Value()};
    }

    @Override
    public int getRowCount()
    {
      return values.length;
    }

    @Override
    public int getColumnCount()
    {
      return headers.length;
    }

    @Override
    public String getColumnName(int aIndex)
    {
      return headers[aIndex];
    }

    @Override
    public Class<?> getColumnClass(int aColumnIndex)
    {
      return String.class;
    }

    @Override
    public Object getValueAt(int aRowIndex, int aColumnIndex)
    {
      return values[aRowIndex][aColumnIndex];
    }
    
    public void setVariables(Map<String, String> aVariables)
    {
      values = mapToArray(aVariables);
      
      fireTableDataChanged();
    }

    private String[][] mapToArray(Map<String, String> aVariables)
    {
      String[][] twoDarray = new String[aVariables.size()][2];
      // The keySet and values views of one map iterate in the same order, so keys[row] and
      // values[row] stay paired.
      String[] keys = aVariables.keySet().toArray(new String[0]);
      String[] values = aVariables.values().toArray(new String[0]);
      
      for(int row=0; row<twoDarray.length; row++)
      {
        twoDarray[row][0] = keys[row];
        twoDarray[row][1] = values[row];
      }
      return twoDarray;
    }
    
  }

  /**
   * Secondary action labelled with the Clear text, which empties the server's values through
   * clear.
   */
  public static class ClearAction extends AbstractActionDefinition
  {
    private final VariablesServer variablesServer;

    @Inject
    public ClearAction(VariablesServer aVariablesServer, TextResource aTextResource)
    {
      variablesServer = aVariablesServer;
      putValue("Function", ActionDefinition.Function.SECONDARY);
      putValue("Name", aTextResource.Clear());
    }

    @Override
    public void actionPerformed(ActionEvent aEvent)
    {
      variablesServer.clear();
    }
  }
}
