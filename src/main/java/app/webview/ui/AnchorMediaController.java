/*
 * A MediaController that anchors as usual, then logs the anchor view's id and its layout width and
 * height.
 */
package app.webview.ui;

import app.util.AppLogger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

public class AnchorMediaController extends MediaController {

    public AnchorMediaController(Context context) {
        super(context);
    }
    
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        AppLogger.d("View view ===========================>"+view.getId());
        // Width and height may hold MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than pixel
        // counts.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        AppLogger.d("lp.width =>"+lp.width);
        AppLogger.d("lp.height =>"+lp.height);
    }
}
