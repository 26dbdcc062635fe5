package com.ur.view.domain.program.expression;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.reference.Reference;
import com.ur.view.io.pin.Pin;
import com.ur.view.variables.core.Variable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An expression as a sequence of parts: plain text (operators, numbers, function names) and
 * entities it refers to (variables, pins and references to them). The script code writes each
 * entity by its script name, so a renamed entity shows its new name.
 */
public class ExpressionBranchNode implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<Object> parts = new ArrayList<Object>();

    public ExpressionBranchNode() {
    }

    public ExpressionBranchNode(String text) {
        add(text);
    }

    public ExpressionBranchNode add(Object part) {
        if (part != null && !"".equals(part)) {
            parts.add(part);
        }
        return this;
    }

    public List<Object> getParts() {
        return Collections.unmodifiableList(parts);
    }

    public boolean isEmpty() {
        return parts.isEmpty();
    }

    public String getScriptCode() {
        StringBuilder result = new StringBuilder();
        for (Object each : parts) {
            result.append(scriptCodeOf(each));
        }
        return result.toString();
    }

    private static String scriptCodeOf(Object part) {
        Object target = part;
        if (part instanceof Reference && !(part instanceof Variable)) {
            target = ((Reference<?, ?>) part).dereference();
            if (target == null) {
                return part.toString();
            }
        }
        if (target instanceof Variable) {
            return ((Variable) target).getScriptName();
        }
        if (target instanceof Pin) {
            return ((Pin<?>) target).generateGetterScriptCode();
        }
        if (target instanceof NamedEntity) {
            return ((NamedEntity) target).getName();
        }
        return String.valueOf(target);
    }

    /**
     * Adds every part that is not plain text: the entities and references the expression uses.
     */
    public Collection<Object> getProgramEntities(Collection<Object> result) {
        for (Object each : parts) {
            if (!(each instanceof String)) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Replaces every part that is the original object itself with the substitute.
     */
    public boolean substituteReference(Object original, Object substitute) {
        boolean result = false;
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i) == original) {
                parts.set(i, substitute);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExpressionBranchNode && parts.equals(((ExpressionBranchNode) o).parts);
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Object each : parts) {
            result.append(each instanceof NamedEntity ? ((NamedEntity) each).getName() : String.valueOf(each));
        }
        return result.toString();
    }
}
