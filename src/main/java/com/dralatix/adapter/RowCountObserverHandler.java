/*
 * Moves row counts onto the thread whose looper created the handler: updateRowCount posts a
 * message with code 1 and the count in arg1, and handleMessage passes that count to the observer.
 */
package com.dralatix.adapter;

import android.os.Handler;
import android.os.Message;

public class RowCountObserverHandler extends Handler {

    private RowCountObserver mRowCountObserver;

    public RowCountObserverHandler(RowCountObserver rowCountObserver) {
        mRowCountObserver = rowCountObserver;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what ==1) {
            mRowCountObserver.onRowCountUpdated(msg.arg1);
        }
    }
    
    public void updateRowCount(int rowCount) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = rowCount;
        sendMessage(msg);
    }
}
