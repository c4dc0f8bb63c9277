/*
 * Adds a one-time bind of FloatService to the base screen. On destroy it unbinds both that
 * connection and the message service connection from BaseLinkActivity.
 */
package com.belritra.dorimezon.view.base;

import android.content.Intent;
import android.content.ServiceConnection;

import com.belritra.dorimezon.service.FloatService;

public abstract class AbstractLinkActivity extends BaseLinkActivity {
    protected ServiceConnection mFloatConnection;

    public void bindFloatService() {
        // The null check keeps a second call from binding again with a new connection, which
        // onDestroy would then never unbind.
        if (mFloatConnection == null) {
            mFloatConnection = new EmptyConnection();
            bindService(new Intent(this, FloatService.class), mFloatConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFloatConnection != null) {
            unbindService(mFloatConnection);
        }
        if (mMessageConnection != null) {
            unbindService(mMessageConnection);
        }
    }
}
