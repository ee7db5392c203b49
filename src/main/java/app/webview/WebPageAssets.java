/*
 * Exposes two HTML page file names as one shared constant array.
 */
package app.webview;

public interface WebPageAssets {
    public static final String[] htmlPages = new String[]{
        "quiz.html",
        "word2.html"
    };
}
