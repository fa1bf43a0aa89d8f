package cn.talvotor.shell.unicomcenter.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ShareImgToAppActivity;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;

import static cn.talvotor.shell.unicomcenter.activity.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the start — guide on the first run, login, a saved login, images shared into the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Before
    public void newProcess() {
        TestApp.newProcess();
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() throws Exception {
        Activity guide = Screens.start();
        assertEquals(GuideActivity.class, guide.getClass());
        Screens.click(guide, R.id.guide_skip_tv);
        Activity login = TestApp.follow(guide, 1);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(Screens.texts(login).contains("忘记密码"));
        // the guide is shown once
        assertEquals(LoginActivity.class, Screens.start().getClass());
    }

    @Test
    public void savedLoginOpensTheMainScreenByItself() throws Exception {
        Screens.mainScreen();
        assertEquals("0", ShareUtils.getSingleData(app(), "autoLogin"));
        Activity main = Screens.start();
        assertEquals(MainGroupNewActivity.class, main.getClass());
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("首页", "消息", "应用", "我的")));
    }

    @Test
    public void sharedImagesReachTheShareScreen() throws Exception {
        String image = image("a.jpg");
        // not logged in: the images wait for the login, then reach the share screen from the main screen
        Activity login = Screens.launch(share(image));
        assertEquals(LoginActivity.class, login.getClass());
        Activity main = Screens.logIn(login, Screens.ACCOUNT, Screens.PASSWORD);
        assertEquals(MainGroupNewActivity.class, main.getClass());
        Intent toShare = Screens.started(main);
        assertEquals(ShareImgToAppActivity.class.getName(), toShare.getComponent().getClassName());
        assertEquals(Arrays.asList(image), toShare.getStringArrayListExtra("shareImages"));

        // logged in: straight to the share screen, several images at once
        String second = image("b.png");
        Intent multiple = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").setClass(app(), LoadingActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(new File(image)), Uri.fromFile(new File(second)))));
        Activity share = TestApp.follow(TestApp.launch(multiple), 1);
        assertEquals(ShareImgToAppActivity.class, share.getClass());
        assertEquals(Arrays.asList(image, second), share.getIntent().getStringArrayListExtra("shareImages"));
    }

    private static Intent share(String path) {
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").setClass(app(), LoadingActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
    }

    private static String image(String name) throws Exception {
        File f = new File(app().getCacheDir(), name);
        f.createNewFile();
        return f.getAbsolutePath();
    }
}
