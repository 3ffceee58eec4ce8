package com.company.shequ.activity;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.guide.GuideActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class SmokeTest extends AppTestBase {
    @Test
    public void splashToGuideToLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        GuideActivity guide = follow(splash, GuideActivity.class);
        System.out.println("GUIDE " + texts(guide.getWindow().getDecorView()));
        LoginActivity login = launch(LoginActivity.class);
        System.out.println("LOGIN " + texts(login.getWindow().getDecorView()));
        click(login, R.id.loginBottom);
        assertEquals("请输入手机号", latestToast());
    }
}
