/*
 * Converts names into a legal form, checks them and makes them unique against a given collection.
 * convertToValidName is the core step: isNameValid accepts a name only if conversion leaves it
 * unchanged, and both makeUniqueName and setName convert before doing anything else. Subclasses
 * can override the length limit, the extra reserved names and setName.
 */
package gui.installation.naming;

import com.ur.lang.NamingUtils;
import com.ur.polyscope.viewfacade.NamedEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The naming rules of one kind of named entity: a valid name starts with a letter and holds
 * letters, digits and underscores only; a unique name gets the lowest free "_N" ending.
 */
public class NamingStrategy {
    private static final int MAX_NAME_LENGTH = 30;

    private final Class<? extends NamedEntity> entityClass;

    public NamingStrategy(Class<? extends NamedEntity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends NamedEntity> getEntityClass() {
        return entityClass;
    }

    public int maxNameLength() {
        return MAX_NAME_LENGTH;
    }

    public boolean isNameValid(String name) {
        // Because the check compares the name with its converted form, a name with surrounding
        // spaces or a non-ASCII letter fails.
        return name != null && !name.isEmpty() && name.length() <= maxNameLength() && name.equals(convertToValidName(name));
    }

    public String convertToValidName(String name) {
        if (name == null) {
            return null;
        }
        String plain = NamingUtils.makeLegalCharacters(NamingUtils.replaceSpacesWithUnderscores(name.trim()));
        StringBuilder result = new StringBuilder();
        for (char each : plain.toCharArray()) {
            // Letters and digits outside ASCII also become underscores, as does every other
            // character except the underscore.
            result.append(Character.isLetterOrDigit(each) && each < 128 || each == '_' ? each : '_');
        }
        String valid = NamingUtils.makeFirstCharLetter(result.toString());
        // Truncation comes last, so a 35-character name that is otherwise valid keeps its first 30
        // characters.
        return valid.length() > maxNameLength() ? valid.substring(0, maxNameLength()) : valid;
    }

    public String makeUniqueName(String name, Collection<String> usedNames) {
        String valid = convertToValidName(name);
        if (!usedNames.contains(valid)) {
            return valid;
        }
        // Example: with "box" and "box_1" in use and a stem of "box_", the loop tries "box_1",
        // finds it used, and returns "box_2".
        String stem = NamingUtils.stripNumbersOffEndOfName(valid);
        if (!stem.endsWith("_")) {
            stem = stem + "_";
        }
        for (int i = 1; ; i++) {
            String candidate = stem + i;
            // An over-long candidate has its stem cut so that "_" plus the number fits. For a
            // 30-character stem and i = 1, the first 28 characters are kept and "_1" is appended.
            if (candidate.length() > maxNameLength()) {
                String suffix = "_" + i;
                candidate = stem.substring(0, maxNameLength() - suffix.length()) + suffix;
            }
            if (!usedNames.contains(candidate)) {
                return candidate;
            }
        }
    }

    /**
     * Names that a name takes along, for example the names the script derives from it.
     */
    public List<String> getAdditionalReservedNames(String name) {
        return new ArrayList<String>();
    }

    public void setName(NamedEntity entity, String name) {
        String valid = convertToValidName(name);
        // Null or empty results are ignored, and the entity is only changed when the name differs.
        if (valid != null && !valid.isEmpty() && !valid.equals(entity.getName())) {
            entity.setName(valid);
        }
    }
}
