package com.melnolia.offerbar;

import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.function.login.UserInfo;

/**
 * The application as the newer screens name it: FreeTimeApplication with the signed-in user's
 * statistics and the toolbar height the list behaviours offset by.
 */
public class App extends FreeTimeApplication {
    public static UserInfo userInfo;
    public static int toolbarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }
}
