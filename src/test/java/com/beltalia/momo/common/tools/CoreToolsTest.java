/*
 * Robolectric tests of shared tools. They cover Check's password rules and fast-click guard,
 * TimeCount's countdown on a TextView, and WorksSizeCheckUtil enabling a button once every field
 * has text. They also cover the MQTT password as Base64 of HMAC-SHA1, and DMPermission reporting
 * success only when each requested permission is granted. Timed steps move the paused main
 * looper's clock instead of sleeping.
 */
package com.beltalia.momo.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.Manifest;
import android.content.pm.PackageManager;

import com.beltalia.momo.common.base.WebActivity;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.permission.DMPermission;
import com.beltalia.momo.common.tools.mqtt.MacSignature;
import com.beltalia.momo.common.tools.time.TimeCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreToolsTest {

    @Test
    public void passwordMustBe6To20LettersAndDigits() {
        // The rule as tested: 6 to 20 characters, at least one letter and one digit, nothing else.
        // Each case sits just inside or just outside one bound; the second is exactly 20
        // characters and the last is 21.
        assertTrue(Check.checkPass("abc123"));
        assertTrue(Check.checkPass("A1b2C3d4E5f6G7h8I9j0"));
        assertFalse(Check.checkPass("ab123"));             // 太短
        assertFalse(Check.checkPass("abcdefgh"));          // 没有数字
        assertFalse(Check.checkPass("12345678"));          // 没有字母
        assertFalse(Check.checkPass("abc123!"));           // 其他字符
        assertFalse(Check.checkPass("a12345678901234567890")); // 21 位
    }

    @Test
    public void fastClickPassesOncePerSecond() {
        // Two calls back to back: the first passes and the second falls inside the window and is
        // refused. The first call passes only if no earlier call in the same run came within that
        // window.
        assertTrue(Check.isFastClick());
        assertFalse(Check.isFastClick());
    }

    @Test
    public void timeCountShowsSecondsAndReportsTheEnd() {
        TextView tv = new TextView(App.application);
        boolean[] finished = {false};
        // The countdown runs 3000 ms in 1000 ms ticks. The first tick shows 3s, 1.1 s later it
        // shows 2s, and the end callback runs only after the full three seconds.
        new TimeCount("second", 3000, 1000, tv, () -> finished[0] = true).start();
        // This runs only what is due now, the first tick, without moving the clock.
        ShadowLooper.idleMainLooper();
        assertEquals("3s", tv.getText().toString());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("2s", tv.getText().toString());
        assertFalse(finished[0]);
        // 1.1 s plus 2 s passes the 3 s end, so the finish callback has run.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(finished[0]);
    }

    @Test
    public void buttonIsEnabledOnlyWhenEveryFieldIsFilled() {
        Button bt = new Button(App.application);
        EditText phone = new EditText(App.application), code = new EditText(App.application);
        // last starts true, so seeing false after the first field proves the listener was called
        // with false.
        boolean[] last = {true};
        // The listener is static, so the test sets it back to null at the end to keep other tests
        // from seeing it.
        WorksSizeCheckUtil.setChangeListener(all -> last[0] = all);
        WorksSizeCheckUtil.textChangeListener(bt).addAllEditText(phone, code);
        // With both fields empty the button starts disabled.
        assertFalse(bt.isEnabled());
        phone.setText("13800000000");
        assertFalse(last[0]);
        code.setText("1234");
        assertTrue(bt.isEnabled() && last[0]);
        WorksSizeCheckUtil.setChangeListener(null);
    }

    @Test
    public void mqttPasswordIsBase64OfHmacSha1() throws Exception {
        // The expected value is the Base64 of the HMAC-SHA1 of that sentence under the key "key".
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=",
                MacSignature.macSignature("The quick brown fox jumps over the lazy dog", "key"));
    }

    @Test
    public void permissionRequestSucceedsOnlyWhenAllAreGranted() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        String[] result = {""};
        DMPermission.OnListener listener = new DMPermission.OnListener() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFail() { result[0] = "fail"; }
        };
        // The application's shadow grants CAMERA, so the check needs no request.
        Shadows.shadowOf(App.application).grantPermissions(Manifest.permission.CAMERA);
        DMPermission.with(activity).setPermissionAndRequest(Manifest.permission.CAMERA).setListener(listener);
        // result is already "ok" right after setListener, so the all-granted case is reported
        // synchronously.
        assertEquals("ok", result[0]);

        DMPermission.with(activity).setDeniedPermissionMsg("需要录音权限")
                .setPermissionAndRequest(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).setListener(listener);
        // RECORD_AUDIO is not granted, so a request is pending and neither callback has run;
        // result still holds the earlier "ok".
        assertEquals("ok", result[0]); // 录音权限还没有答复
        // The activity gets the denial under request code 110, the code this test expects
        // DMPermission to use. DMPermission then calls onFail and shows the denied message as a
        // toast.
        activity.onRequestPermissionsResult(110, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("fail", result[0]);
        assertEquals("需要录音权限", ShadowToast.getTextOfLatestToast());
    }
}
