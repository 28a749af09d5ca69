package com.bratevel.reader.util;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    ResultHandler(StringLoader stringLoader) {
        owner = stringLoader;
    }

    final StringLoader owner;

    @Override
    public final void handleMessage(Message msg) {
        String vs = (String) msg.obj;
        if (vs != null) {
            owner.listener.onResult((String)owner.cache.get(vs), vs);
            owner.cache.remove(vs);
        }
    }
}
