/*
 * Base for screens that need a signed-in user. In onCreate it builds a CoreManager and finishes
 * the screen when no user id is stored, unless a subclass opted out in its constructor.
 */
package com.bradavio.liaokkim.ui.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    /**
     * Holds the runtime subclass's name, for example "SelectPrefixActivity".
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected CoreManager coreManager;
    private boolean loginRequired = true;

    /**
     * 在构造方法中调用，表示该页面不需要登录
     */
    protected void noLoginRequired() {
        loginRequired = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        coreManager = new CoreManager(this);
        if (loginRequired && coreManager.getSelf() == null) {
            finish();
        }
    }

    /**
     * Returns the platform action bar, which is null for themes that have none.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
