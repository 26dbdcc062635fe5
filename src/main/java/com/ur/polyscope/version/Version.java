package com.ur.polyscope.version;

/**
 * A software version major.minor.bugfix.build, ordered by its parts in that order.
 */
public final class Version implements Comparable<Version> {

    /**
     * All parts 0; VersionSite falls back to it when the build recorded no version.
     */
    public static final Version NULL_VERSION = new Version(0, 0, 0, 0);
    /** Stands for any version before 3.0, for files that do not say which one wrote them. */
    public static final Version POLYSCOPE_VERSION_PRE_3_0 = new Version(2, 0, 0, 0);
    public static final Version POLYSCOPE_VERSION_3_0 = new Version(3, 0, 0, 0);

    private final int majorVersion;
    private final int minorVersion;
    private final int bugfixVersion;
    private final int buildNumber;

    public Version(int majorVersion, int minorVersion, int bugfixVersion, int buildNumber) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.bugfixVersion = bugfixVersion;
        this.buildNumber = buildNumber;
    }

    /**
     * Reads "3.1.0" or "3.1.0.1234"; missing parts are 0 and anything after a '-' (as in
     * "3.1.0-SNAPSHOT") is left out.
     */
    public static Version parse(String text) {
        String plain = text.trim();
        int dash = plain.indexOf('-');
        if (dash >= 0) {
            plain = plain.substring(0, dash);
        }
        // split takes a regular expression, so the dot is escaped. "3.1" gives two parts, leaving
        // bugfix and build 0; a fifth part is ignored. A non-numeric or empty part, as from "" or
        // "3..1", makes parseInt throw NumberFormatException.
        String[] parts = plain.split("\\.");
        int[] numbers = new int[4];
        for (int i = 0; i < parts.length && i < numbers.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new Version(numbers[0], numbers[1], numbers[2], numbers[3]);
    }

    public static boolean isLessThan(Version version, Version other) {
        return version.compareTo(other) < 0;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    @Override
    public int compareTo(Version other) {
        if (majorVersion != other.majorVersion) {
            return majorVersion < other.majorVersion ? -1 : 1;
        }
        if (minorVersion != other.minorVersion) {
            return minorVersion < other.minorVersion ? -1 : 1;
        }
        if (bugfixVersion != other.bugfixVersion) {
            return bugfixVersion < other.bugfixVersion ? -1 : 1;
        }
        if (buildNumber != other.buildNumber) {
            return buildNumber < other.buildNumber ? -1 : 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        return ((majorVersion * 31 + minorVersion) * 31 + bugfixVersion) * 31 + buildNumber;
    }

    @Override
    public String toString() {
        return majorVersion + "." + minorVersion + "." + bugfixVersion + "." + buildNumber;
    }
}
