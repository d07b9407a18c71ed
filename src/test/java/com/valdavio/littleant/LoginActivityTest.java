package com.valdavio.littleant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valdavio.littleant.ui.activity.LoginActivity;
import com.valdavio.littleant.yixiaoan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer();
    }

    /** Also the README's start command: prints what the login screen shows. */
    @Test
    public void startsAndShowsLoginScreen() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        View root = activity.findViewById(android.R.id.content);
        for (String text : TestSupport.texts(root)) System.out.println(text);
        for (int id : new int[]{R.id.phoneNumber, R.id.yanzhengma, R.id.shengcheng, R.id.login}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals("获取验证码", ((android.widget.TextView) activity.findViewById(R.id.shengcheng)).getText().toString());
    }
}
