package com.melnolia.offerbar.function.mine;

import android.content.Intent;
import android.widget.EditText;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.mine.activity.*;
import com.melnolia.offerbar.widget.InfoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melnolia.offerbar.function.mine.MineFlow.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchProfileTest {
    @Before
    public void setUp() {
        TestServer.get();
        login();
    }

    static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) return "[" + ((android.widget.TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
    @Test
    public void profile() {
        org.robolectric.android.controller.ActivityController<PersonInfoActivity> c = org.robolectric.Robolectric.buildActivity(PersonInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("pageType", 1)).setup();
        PersonInfoActivity info = c.get();
        click(info, R.id.ll_non_base_info);
        EditInfoActivity edit = open(info, EditInfoActivity.class);
        ((EditText) edit.findViewById(R.id.name)).setText("李雷");
        ((EditText) edit.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) edit.findViewById(R.id.email)).setText("lilei@example.com");
        click(edit, R.id.menu_sex); System.out.println("SCRATCH dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())); moveWheel(0, 1); confirmPicker();
        click(edit, R.id.menu_birthday); confirmPicker();
        click(edit, R.id.menu_diploma); moveWheel(0, 2); confirmPicker();
        click(edit, R.id.menu_city); moveWheel(0, 3); confirmPicker();
        System.out.println("SCRATCH menus " + texts(edit.findViewById(R.id.menu_sex)) + texts(edit.findViewById(R.id.menu_diploma)) + texts(edit.findViewById(R.id.menu_city))+ texts(edit.findViewById(R.id.menu_birthday)));
        click(edit, R.id.confirm);
        System.out.println("SCRATCH toast " + toast());
        finishInto(edit, info);
        System.out.println("SCRATCH name " + ((InfoView) info.findViewById(R.id.name)).getContent()
            + " sex " + ((InfoView) info.findViewById(R.id.sex)).getContent()
            + " dip " + ((InfoView) info.findViewById(R.id.diploma)).getContent()
            + " city " + ((InfoView) info.findViewById(R.id.city)).getContent()
            + " bd " + ((InfoView) info.findViewById(R.id.birthday)).getContent());

        click(info, R.id.ll_non_edu_info);
        Intent listIntent = next(info, ShowEduListActivity.class);
        ShowEduListActivity list = start(listIntent);
        click(list, R.id.ll_non_info1);
        EditEduActivity edu = open(list, EditEduActivity.class);
        click(edu, R.id.menu_school); moveWheel(1, 1); confirmPicker();
        click(edu, R.id.menu_diploma); moveWheel(0, 2); confirmPicker();
        click(edu, R.id.menu_major_category); confirmPicker();
        System.out.println("SCRATCH edu menus " + texts(edu.findViewById(R.id.menu_school)) + texts(edu.findViewById(R.id.menu_diploma)) + texts(edu.findViewById(R.id.menu_major_category)));
        click(edu, R.id.menu_major); confirmPicker();
        click(edu, R.id.menu_year); confirmPicker();
        System.out.println("SCRATCH edu menus " + texts(edu.findViewById(R.id.menu_major)) + texts(edu.findViewById(R.id.menu_year)));
        click(edu, R.id.confirm);
        System.out.println("SCRATCH toast " + toast());
        finishInto(edu, list);
        System.out.println("SCRATCH school1 " + ((android.widget.TextView) list.findViewById(R.id.school1)).getText()
          + " " + ((android.widget.TextView) list.findViewById(R.id.diploma1)).getText()
          + " " + ((android.widget.TextView) list.findViewById(R.id.major1)).getText()
          + " " + ((android.widget.TextView) list.findViewById(R.id.year1)).getText());
        android.app.Activity a = info;
        org.robolectric.Robolectric.buildActivity(ShowEduListActivity.class).get();
        list.finish();
        c.pause().stop().restart().start().resume();
        System.out.println("SCRATCH person edu " + texts(info.findViewById(R.id.step_view)));
        click(info, R.id.ll_next);
        System.out.println("SCRATCH next toast " + toast());
        System.out.println("SCRATCH store " + com.melnolia.offerbar.base.util.PrefsUtil.getString("user_info", ""));
        com.melnolia.offerbar.base.FreeTimeApplication.getInstance().loadUserInfo();
        PersonInfoActivity again = start(new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class));
        System.out.println("SCRATCH again " + texts(again.findViewById(R.id.step_view)) + texts(again.findViewById(R.id.ll_base_info)));
    }
}

