/*
 * Hides a layout on request: a message whose what is 0 sets the layout to GONE only when the
 * layout exists, MainService is not suspended and a hide is scheduled. Other message codes do
 * nothing, and exceptions are logged.
 */
package net.dalvovan.intellirotatescreen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

class VisibilityHandler extends Handler {
    
    LinearLayout layout;
    Context context;

    VisibilityHandler(LinearLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    if ((layout != null) && !MainService.suspended) {
                        if (MainService.hideScheduled) {
                            layout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
    }

}
