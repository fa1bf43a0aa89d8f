package cn.talvotor.shell.unicomcenter.widget.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.skt.utils.ViewUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.MainAdActivity;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The injector (skt.utils.ViewUtils) with the annotations of widget.annotation. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    @Test
    public void screenGetsItsLayoutViewAndClickId() throws Exception {
        // NewHomeFragment opens the 400 advert with MainAdActivity.showMainAd: @ContentView, @ViewInject,
        // and @OnClick(R.id.image_view).
        // The app has been through LoadingActivity, which sets this flag.
        ((WiseApplication) WiseApplication.getApp()).mHadLoading = true;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent();
        intent.setClass(home, MainAdActivity.class);
        Activity ad = TestApp.launch(intent);

        View image = ad.findViewById(R.id.image_view);
        assertNotNull(image);
        image.performClick();
        Intent dial = Shadows.shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** A base screen part: its bindings are made first. */
    static class Base {
        final List<String> clicks = new ArrayList<>();

        @ViewInject(R.id.group_name_view)
        TextView outerName;

        @OnClick(R.id.group_name_view)
        void onOuterName(View v) {
            clicks.add("base:" + v.getId());
        }

        @OnClick(R.id.dismiss_group)
        void onBaseDismiss(View v) {
            clicks.add("base dismiss");
        }
    }

    /** The subclass: its binding of the same view wins over the base's. */
    static class Screen extends Base {
        @ViewInject(value = R.id.group_name_view, parentId = R.id.team_first_part)
        TextView innerName;

        @ResInject(id = R.string.app_name, type = ResType.String)
        String appName;

        int picked = -1;

        @OnClick(R.id.dismiss_group)
        void onScreenDismiss(View v) {
            clicks.add("screen dismiss");
        }

        @OnClick(value = {R.id.group_name_view, R.id.group_announcement}, parentId = {R.id.team_first_part})
        void onNames() {
            clicks.add("names");
        }

        @OnItemClick(R.id.list_view)
        void onPick(AdapterView<?> parent, View view, int position, long id) {
            picked = position;
        }
    }

    @Test
    public void subclassBindingsParentIdsResourcesAndItemClicks() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        // The same id stands outside and inside team_first_part, as in an included layout.
        FrameLayout root = new FrameLayout(context);
        TextView outer = view(new TextView(context), R.id.group_name_view, root);
        LinearLayout part = view(new LinearLayout(context), R.id.team_first_part, root);
        TextView inner = view(new TextView(context), R.id.group_name_view, part);
        View announcement = view(new TextView(context), R.id.group_announcement, root);
        View dismiss = view(new TextView(context), R.id.dismiss_group, root);
        ListView list = view(new ListView(context), R.id.list_view, root);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));

        Screen screen = new Screen();
        ViewUtils.inject(screen, root);

        assertSame(outer, screen.outerName);
        assertSame(inner, screen.innerName);
        assertEquals(context.getString(R.string.app_name), screen.appName);

        dismiss.performClick();
        outer.performClick();
        inner.performClick();
        announcement.performClick();
        assertEquals(Arrays.asList("screen dismiss", "base:" + R.id.group_name_view, "names", "names"), screen.clicks);

        list.performItemClick(null, 1, 1);
        assertEquals(1, screen.picked);
    }

    private static <V extends View> V view(V v, int id, android.view.ViewGroup parent) {
        v.setId(id);
        parent.addView(v);
        return v;
    }
}
