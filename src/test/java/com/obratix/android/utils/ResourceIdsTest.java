package com.obratix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obratix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void namesLookedUpByTheCodeResolveToTheIdsOfRJava() {
        Context context = RuntimeEnvironment.getApplication();
        ResourceIds.init(context);

        assertEquals(R.layout.obratix_activity_exit, ResourceIds.LayoutRes.exitActivity);
        assertEquals(R.id.obratix_id_gameout_comfirm, ResourceIds.IdRes.gameoutConfirm);
        assertEquals(R.string.obratix_auth_title, ResourceIds.StringRes.authTitle);
        assertEquals(R.anim.obratix_to_left, ResourceIds.AnimRes.toLeft);
        assertEquals("实名认证", context.getString(ResourceIds.StringRes.authTitle));
        assertEquals(R.styleable.com_obratix_android_widget_SwitchButton_obratix_switchButton_mask,
                ResourceUtils.getStyleableId(context, "com_obratix_android_widget_SwitchButton_obratix_switchButton_mask"));

        View exit = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.exitActivity, null);
        assertNotNull(exit.findViewById(ResourceIds.IdRes.gameoutConfirm));
    }
}
