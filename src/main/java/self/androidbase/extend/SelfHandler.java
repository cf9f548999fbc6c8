/*
 * Handler subclass whose message handling only passes to the base Handler.
 */
package self.androidbase.extend;

import android.os.Handler;
import android.os.Message;

public class SelfHandler extends Handler{
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
