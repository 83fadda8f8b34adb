/*
 * Checks BaseMainActivity through ListScreen, a minimal subclass that builds its binding in code.
 * The test expects the binding's root to become the first child of the content frame. It then
 * steps the load-state helper returned by getBase() through LOADING, NO_DATA and FINISH. At each
 * step it checks how the registered list, the spinner and the hint change.
 */
package com.dalterix.speedmonitoring.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.enumerate.DataLoadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {

    /**
     * ListScreen's initialize runs during setup, so the activity is already in the LOADING state
     * when the test gets it.
     */
    public static class ListScreen extends BaseMainActivity<ViewBinding> {
        View list;

        @Override
        protected ViewBinding getViewBinding() {
            LinearLayout root = new LinearLayout(this);
            list = new View(this);
            // The 200 height is what the test later expects on the list's parent once the list is
            // registered.
            root.addView(list, new LinearLayout.LayoutParams(100, 200));
            // ViewBinding has one abstract method, getRoot, so a lambda returning the layout
            // serves as the binding.
            return () -> root;
        }

        @Override
        protected void initialize() {
            // The view must be registered before the first setProgressView, because that call
            // decides what to hide.
            getBase().setLoadProgressViewNeedHideView(list);
            getBase().setProgressView(DataLoadResult.LOADING, "");
        }
    }

    @Test
    public void theScreensBindingIsShownAndItsListGivesWayToTheLoadStates() {
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        View root = screen.getBinding().getRoot();
        assertSame(root, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(View.GONE, screen.list.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.pb_load).getVisibility());
        // After registration the list's parent is expected to carry the list's own height of 200.
        assertEquals(200, ((View) screen.list.getParent()).getLayoutParams().height);

        // NO_DATA is expected to hide the spinner and show the hint with the given text.
        screen.getBase().setProgressView(DataLoadResult.NO_DATA, "Nothing yet");
        TextView hint = root.findViewById(R.id.tv_load_hint);
        assertEquals(View.GONE, root.findViewById(R.id.pb_load).getVisibility());
        assertEquals("Nothing yet", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());

        // FINISH is expected to show the list again and hide the whole box around the hint, not
        // just the hint.
        screen.getBase().setProgressView(DataLoadResult.FINISH, "Nothing yet");
        assertEquals(View.VISIBLE, screen.list.getVisibility());
        assertEquals(View.GONE, ((View) hint.getParent()).getVisibility());
    }
}
