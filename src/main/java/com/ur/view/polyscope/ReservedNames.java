package com.ur.view.polyscope;

/**
 * Script names that the program uses for its own generated functions, and the words of the
 * script that ScriptWriter writes, so user names must avoid them.
 */
public enum ReservedNames {
    INKOGNITO("inkognito"),
    DEF("def"),
    THREAD("thread"),
    WHILE("while"),
    IF("if"),
    ELIF("elif"),
    ELSE("else"),
    END("end"),
    GLOBAL("global"),
    TRUE("True"),
    FALSE("False");

    private final String keyword;

    ReservedNames(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public static String[] getAllKeywords() {
        ReservedNames[] names = values();
        String[] keywords = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            keywords[i] = names[i].keyword;
        }
        return keywords;
    }
}
