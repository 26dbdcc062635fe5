package com.ur.view.polyscope;

/**
 * Script names that the program uses for its own generated functions, and the words of the script
 * language that the program writes, so user names must avoid them.
 */
public enum ReservedNames {
    INKOGNITO("inkognito"),
    DEF("def"), THREAD("thread"), RUN("run"), SEC("sec"), GLOBAL("global"), END("end"), IF("if"),
    ELIF("elif"), ELSE("else"), WHILE("while"), FOR("for"), HALT("halt"), TRUE("True"), FALSE("False"),
    AND("and"), OR("or"), XOR("xor"), NOT("not");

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
