package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.QrCodeScanActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ScanLoginActivity;
import cn.talvotor.shell.unicomcenter.common.SktScanActivity;
import standin.server.Req;
import standin.server.Store;

import static org.junit.Assert.assertEquals;

/** Job 7: scanning a PC's QR code from the home page and confirming its login. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** A code the PC's login page shows. */
    private static Map<String, Object> pcCode(String code) {
        Map<String, Object> q = Req.map("code", code, "type", "web", "state", "waiting", "userId", "",
                "expires", System.currentTimeMillis() + 60000);
        TestApp.server().store().insert("QrLogin", q);
        return q;
    }

    /** The home page's scan button, the camera showing this text as a QR code: the screen reached. */
    private static Activity scan(Activity main, String text) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Screens.click(main, R.id.common_right_image_layout1);
        Activity scanner = TestApp.follow(main, 1);
        assertEquals(QrCodeScanActivity.class, scanner.getClass());
        SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        Field f = SktScanActivity.class.getDeclaredField("camera"); // the device the scanner opened
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
        TestApp.until(() -> Shadows.shadowOf(scanner).peekNextStartedActivity() != null); // the scanner tells the server, then waits 2 s
        return TestApp.follow(scanner, 1);
    }

    @Test
    public void scanningAPcCodeAndConfirmingLogsThePcIn() throws Exception {
        Map<String, Object> code = pcCode("scan-ok-1");
        Activity main = Screens.mainScreen();
        Activity confirm = scan(main, TestApp.server().url() + "downloadlogoin.html?code=scan-ok-1");
        assertEquals(ScanLoginActivity.class, confirm.getClass());
        assertEquals("scanned", code.get("state"));
        Screens.click(confirm, R.id.tv_login);
        TestApp.until(() -> "confirmed".equals(code.get("state")));
        assertEquals("confirmed", code.get("state"));
    }

    @Test
    public void cancellingLeavesThePcLoggedOut() throws Exception {
        Map<String, Object> code = pcCode("scan-cancel-1");
        Activity confirm = scan(Screens.mainScreen(), TestApp.server().url() + "downloadlogoin.html?code=scan-cancel-1");
        Screens.click(confirm, R.id.tv_cancle_login);
        TestApp.until(() -> "cancelled".equals(code.get("state")));
        assertEquals("cancelled", code.get("state"));
    }
}
