/*
 * Tracing hooks whose bodies are empty: every section call does nothing, and beginSectionAsync
 * always returns -1.
 */
package app.trace;

public final class Trace {
	public static void beginSection(String sectionName) {
	}

    public static void beginSectionFormat(String format, Object arg1, Object arg2) {
    }

    public static void beginSectionFormat(String format, Object arg1, Object arg2, Object arg3) {
    }

	public static int beginSectionAsync(String sectionName) {
		return -1;
	}

	public static void endSection() {
	}

	public static void endSectionAsync(String sectionName, int asyncId) {
	}
}
