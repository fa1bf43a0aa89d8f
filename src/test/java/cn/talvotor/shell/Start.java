package cn.talvotor.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/**
 * The README's start command: the stand-in server, then the app launched from LoadingActivity under Robolectric.
 * It follows the screens the app starts, logs in when -Daccount and -Dpassword are given, prints the visible
 * texts of the screen it reaches and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String LAUNCHER = "cn.talvotor.shell.unicomcenter.activity.login.LoadingActivity";
    public static List<String> visibleTexts(View v, List<String> out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (v instanceof EditText && ((EditText) v).getHint() != null) out.add("[" + ((EditText) v).getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visibleTexts(g.getChildAt(i), out);
        }
        return out;
    }

    public static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 320), h = Math.max(root.getHeight(), 480);
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        root.draw(c);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Class<?> launcher;
        try {
            launcher = Class.forName(LAUNCHER);
        } catch (ClassNotFoundException e) {
            System.out.println("The start is not built yet: unicomcenter is still on pom.xml's exclude list (README: What is still excluded).");
            return;
        }
        TestApp.server();
        Activity a = TestApp.launch(new Intent().setClassName("cn.talvotor.shell.unicomcenter", launcher.getName()));
        a = TestApp.follow(a, 8);
        int skip = a.getResources().getIdentifier("guide_skip_tv", "id", a.getPackageName());
        if (a.findViewById(skip) != null) { // a first run shows the guide: skip it as a person would
            a.findViewById(skip).performClick();
            a = TestApp.follow(a, 8);
        }
        String account = System.getProperty("account"), password = System.getProperty("password");
        if (account != null && password != null) {
            int user = a.getResources().getIdentifier("user_name_edit", "id", a.getPackageName());
            int pass = a.getResources().getIdentifier("password_edit", "id", a.getPackageName());
            int login = a.getResources().getIdentifier("login", "id", a.getPackageName());
            if (a.findViewById(user) != null) {
                ((EditText) a.findViewById(user)).setText(account);
                ((EditText) a.findViewById(pass)).setText(password);
                a.findViewById(login).performClick();
                TestApp.settle(1500);
                a = TestApp.follow(a, 8);
            }
        }
        System.out.println("screen: " + a.getClass().getName());
        for (String t : visibleTexts(a.getWindow().getDecorView(), new ArrayList<>())) System.out.println("  " + t);
        File png = new File("target/start.png");
        screenshot(a, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
        assertNotNull(a);
    }
}
