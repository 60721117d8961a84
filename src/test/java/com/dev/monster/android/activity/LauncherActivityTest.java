/*
 * Drives the launcher screen under Robolectric and checks three user paths: the rotating promotion
 * and its store link, the exit dialog that back raises, and the settings screen's update, feedback
 * and back buttons. Each test starts the launcher through Flows and advances the main looper's
 * clock rather than waiting in real time, so timed callbacks run on demand.
 */
package com.dev.monster.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dev.monster.android.Flows;
import com.dev.monster.android.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void startsWithPromoThatRotatesAndOpensItsStorePage() {
        ActivityController<LauncherActivity> controller = Flows.launcher();
        LauncherActivity home = controller.get();
        TextView name = home.findViewById(R.id.tv_ads);
        // The first promotion may be either of the two app names, so the check accepts both rather
        // than one fixed value.
        assertTrue(Arrays.asList("Blur Image", "Paint").contains(name.getText().toString()));
        // The banner stand-in fails to load, so the static banner shows instead.
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_banner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ads_home).getVisibility());

        // Blanking the text first means the later check can only pass if a rotation tick wrote a
        // name again; the test relies on seven idle seconds covering at least one tick.
        name.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        String shown = name.getText().toString();
        assertTrue(Arrays.asList("Blur Image", "Paint").contains(shown));

        home.findViewById(R.id.btn_ads).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link follows the name on screen: a shown "Paint" must end the URI with "paint", and
        // any other name with "blurapp".
        assertTrue(store.getData().toString().endsWith(shown.equals("Paint") ? "paint" : "blurapp"));

        // Once the screen is gone the promotion stops changing.
        controller.pause().stop().destroy();
        // Blanked again after destroy, the text must stay empty through the same seven seconds, so
        // no rotation callback may still be pending once the screen is gone.
        name.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("", name.getText().toString());
    }

    @Test
    public void backOffersTheExitDialogAndYesCloses() {
        LauncherActivity home = Flows.launch();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!home.isFinishing());
        // Back on its own only raises the dialog, and "No" must close it while the launcher keeps
        // running.
        dialog.findViewById(R.id.btn_exit_no).performClick();
        assertTrue(!dialog.isShowing() && !home.isFinishing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsChecksUpdateSendsFeedbackAndGoesBack() {
        LauncherActivity home = Flows.launch();
        home.findViewById(R.id.image_setting).performClick();
        SettingActivity settings = Flows.next(home, SettingActivity.class);

        settings.findViewById(R.id.tv_check_update).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        // The update button opens the app's own market details URI.
        assertEquals("market://details?id=com.dev.monster.android", store.getDataString());

        Flows.idle();
        settings.findViewById(R.id.tv_feedback).performClick();
        // Feedback starts a chooser, so the mail intent is read from the chooser's EXTRA_INTENT
        // rather than from the started intent itself.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(mail);
        assertEquals("mailto:" + settings.getString(R.string.email), mail.getDataString());
        assertEquals(settings.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Flows.idle();
        settings.findViewById(R.id.image_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
