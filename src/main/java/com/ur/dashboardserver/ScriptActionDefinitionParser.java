package com.ur.dashboardserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches command lines against a definition such as "load installation &lt;arg&gt;": the words
 * must be there as written (separated by any white space) and each &lt;arg&gt; takes the text in
 * its place; the last one takes the rest of the line.
 */
public class ScriptActionDefinitionParser {
    private static final String ARGUMENT = "<arg>";

    private final Pattern pattern;

    public ScriptActionDefinitionParser(String definition) {
        String[] words = definition.trim().split("\\s+");
        StringBuilder regex = new StringBuilder("^");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                regex.append("\\s+");
            }
            if (ARGUMENT.equals(words[i])) {
                regex.append(i == words.length - 1 ? "(\\S.*)" : "(\\S+)");
            } else {
                regex.append(Pattern.quote(words[i]));
            }
        }
        pattern = Pattern.compile(regex.append("$").toString());
    }

    public boolean isMatch(String input) {
        return input != null && pattern.matcher(input.trim()).matches();
    }

    /**
     * The text of the index'th &lt;arg&gt;, or null when the line does not match.
     */
    public String getArgument(int index, String input) {
        Matcher matcher = pattern.matcher(input.trim());
        if (!matcher.matches() || index >= matcher.groupCount()) {
            return null;
        }
        return matcher.group(index + 1).trim();
    }
}
