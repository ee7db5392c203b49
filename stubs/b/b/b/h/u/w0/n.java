package b.b.b.h.u.w0;

import b.b.b.h.c_2;

/**
 * Stand-in for the path check (see b.b.b.h.g): b(path) refuses a root path with '.', '#', '$',
 * '[' or ']' in it, .info paths aside.
 */
public class n {

    public static void b(String path) {
        String rest = path.replaceFirst("^/?\\.info", "");
        if (rest.matches(".*[.#$\\[\\]].*")) {
            throw new c_2("Invalid database path: " + path);
        }
    }
}
