/*
 * One Robolectric test that launches the game and checks that it is an ssg4 activity that reaches
 * RESUMED, that its layout holds the cocos2d-x GL view and a text input view placed at y -1000,
 * that the engine's first call loads the asset manager, and that exactly one call each is logged
 * by the Common and UIKit bridges.
 */
package com.obvilor.ssg4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchedGameReachesResumedWithItsLayout() throws Exception {
        Activity activity = Launch.launch(null).setup().get();

        assertTrue(activity instanceof ssg4);
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertNotNull(activity.findViewById(R.id.activitylayout));
        assertTrue(activity.findViewById(R.id.game_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
        // -1000 keeps the text input bar off screen until it is needed.
        assertEquals(-1000f, activity.findViewById(R.id.textInputView).getY(), 0f);
        assertTrue(Heard.engine().get(0).startsWith("loadAAssetManager(android.content.res.AssetManager@"));
        assertEquals(1, Heard.by("Common").size());
        assertEquals(1, Heard.by("UIKit").size());
    }
}
