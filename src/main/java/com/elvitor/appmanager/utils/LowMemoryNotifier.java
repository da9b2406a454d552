/*
 * Worker thread that prepares its own Looper so it can show a low-memory Toast, then closes all
 * app activities; Looper.loop() keeps the thread running afterwards.
 */
package com.elvitor.appmanager.utils;

import android.os.Looper;
import android.widget.Toast;

final class LowMemoryNotifier extends Thread {
    final CrashHandler owner;

    LowMemoryNotifier(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(this.owner.context, "当前的内存不足，CUE映射服务将停止运行！请您关闭一些其他应用，为此给你带来不便，请谅解！", Toast.LENGTH_LONG).show();
        AppSotreApp.getInstance().finishAllActivities();
        Looper.loop();
    }
}
