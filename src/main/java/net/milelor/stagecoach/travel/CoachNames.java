package net.milelor.stagecoach.travel;

import org.jetbrains.annotations.Nullable;

/**
 * Stop names: what a typed name is cleaned to, and the numbered name a stop gets when it has none.
 *
 * <p>Plain string work only; the client's naming screen uses it too.
 */
public final class CoachNames {

    private CoachNames() {}

    /** Starts a formatting code; it and the character after it are dropped. */
    private static final char SECTION = '\u00a7';

    /**
     * {@code raw} without control characters and {@code §} formatting codes, trimmed — or null when
     * nothing is left or it is longer than {@code maxLength} code points.
     */
    @Nullable
    public static String clean(@Nullable String raw, int maxLength) {
        if (raw == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); ) {
            int c = raw.codePointAt(i);
            i += Character.charCount(c);
            if (c == SECTION) {
                if (i < raw.length()) {
                    i += Character.charCount(raw.codePointAt(i));
                }
            } else if (!Character.isISOControl(c)) {
                out.appendCodePoint(c);
            }
        }
        String name = out.toString().strip();
        if (name.isEmpty() || name.codePointCount(0, name.length()) > maxLength) {
            return null;
        }
        return name;
    }

    /** The name of stop number {@code n} when nothing better is known, e.g. {@code Stop 7}. */
    public static String defaultName(long n) {
        return "Stop " + n;
    }
}
