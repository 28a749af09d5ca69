/*
 * Installs the crash handler and starts background data loading when the application process
 * starts. onCreate hands a broadcast intent to a LaunchTask, which reads choicenessManager and
 * later calls back into loadData.
 */
package com.bratevel.reader.app;

import android.app.Application;
import android.content.Intent;

import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.reader.util.TaskRunner;

public class CrashApplication extends Application {

    /**
     * LaunchTask reads this field directly on its worker thread, so it is assigned before the task
     * is submitted.
     */
    ArticleManager choicenessManager;

    @Override
    public void onCreate() {
        super.onCreate();
        //设定crash记录
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        //启动加载数据
        choicenessManager = ArticleManager.getInstance(this.getApplicationContext());
        Intent intent = new Intent("mobile_bratevel_choiceness");
        intent.addFlags(0);
        TaskRunner.execute(new LaunchTask(this, intent));
    }

    protected final void loadData() {
        choicenessManager.getAdList(true);
    }
}
