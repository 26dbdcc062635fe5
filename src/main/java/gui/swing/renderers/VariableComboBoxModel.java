package gui.swing.renderers;

import com.ur.polyscope.viewfacade.NamedEntity;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model of variables, which can also hold plain entries such as "create new".
 */
public class VariableComboBoxModel extends DefaultComboBoxModel<Object> {

    public void addVariables(Collection<?> variables) {
        for (Object each : variables) {
            addElement(each);
        }
    }

    /**
     * Selects the listed variable that is the given one, or else the first one of the same name.
     */
    public void selectVariable(NamedEntity variable) {
        Object byName = null;
        for (int i = 0; i < getSize(); i++) {
            Object each = getElementAt(i);
            if (each == variable) {
                setSelectedItem(each);
                return;
            }
            if (byName == null && each instanceof NamedEntity && ((NamedEntity) each).getName().equals(variable.getName())) {
                byName = each;
            }
        }
        if (byName != null) {
            setSelectedItem(byName);
        }
    }
}
