package com.talvonex.hry;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class HryApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Logger prints nothing until an adapter is added.
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
