/*
 * Boots an activity named by a system property after starting local ad-mediation, backend,
 * camera-relay and store servers, so that calls made during its setup find something listening. It
 * then lays the window out at 1080×1920, prints the tree of visible views with their ids and
 * texts, and saves a PNG of the drawn screen. start runs the whole sequence in order, and print
 * walks the views recursively.
 */
package com.dalterix.speedmonitoring;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterix.standin.BackendStandIn;
import com.dalterix.standin.CameraRelayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README): not a test, surefire runs it only when named.
 * mvn test -Dtest=AppStart [-Dactivity=full.ClassName]
 * Launches the activity (MainActivity by default), prints its view tree with texts and writes
 * target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Marked as a test only so the Robolectric runner can host it; it has no assertions and fails
     * only if a step throws.
     */
    @Test
    public void start() throws Exception {
        // The player's renderer asks for every next frame; frames wait for the clock instead of running at once.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        com.yd.saas.standin.AdMediationServer.start();
        // With no activity property set, MainActivity is started.
        String name = System.getProperty("activity", MainActivity.class.getName());
        // The addresses come from the app's string resources, so these servers listen where the
        // app will connect.
        BackendStandIn.start(RuntimeEnvironment.getApplication().getString(R.string.backend_base_url));
        CameraRelayStandIn.start(RuntimeEnvironment.getApplication().getString(R.string.camera_relay_url));
        com.dalterix.speedmonitoring.http.StoreServer.startWithSamples();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // The cast is unchecked because of erasure; a wrong class name fails at Class.forName with
        // ClassNotFoundException.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start and resume, so it is on screen before
        // anything is read.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs work queued on the main thread so that posted view updates are in place before the
        // tree is printed.
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 1080×1920 frame whatever display Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder tree = new StringBuilder();
        print(root, "", tree);
        System.out.println(tree);
        // The bitmap matches the laid-out size; the NATIVE graphics mode on the class is what
        // makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity's simple class name and written into target
        // relative to the working directory; FileOutputStream throws if that folder is missing.
        File png = new File("target", "screen-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Appends one line per visible view, indented two spaces deeper per level; an invisible or
     * gone view is skipped together with its whole subtree.
     */
    private static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Only views with an id get a name; getResourceEntryName throws for ids with no
                // resource entry.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        // Empty texts are left out; non-empty ones are written in double quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
