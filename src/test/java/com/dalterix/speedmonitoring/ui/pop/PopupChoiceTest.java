/*
 * Shows BottomDefinitionSelectPopup and CommonCenterPopup through XPopup.Builder on a plain
 * AppCompatActivity and checks which views are selected or visible and which callbacks a tap
 * fires. Views of the definition popup are looked up from the activity's decor view, while the
 * center popup's views are found on the returned BasePopupView.
 */
package com.dalterix.speedmonitoring.ui.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterix.speedmonitoring.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupChoiceTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void definitionPopupMarksTheCurrentOneAndHandsTheTappedOneBack() {
        List<BottomDefinitionSelectPopup.DefinitionType> chosen = new ArrayList<>();
        // Passing 0 leaves tv_definition_ld selected and tv_definition_cq not; the listener is
        // chosen::add, so every pick lands in the list.
        BasePopupView popup = new XPopup.Builder(activity)
                .asCustom(new BottomDefinitionSelectPopup(activity, 0, chosen::add)).show();
        View decor = activity.getWindow().getDecorView();
        assertTrue(decor.findViewById(R.id.tv_definition_ld).isSelected());
        assertFalse(decor.findViewById(R.id.tv_definition_cq).isSelected());

        decor.findViewById(R.id.tv_definition_cq).performClick();

        // One tap hands back exactly one value, CQ, whose value is 1, and dismisses the popup.
        assertEquals(List.of(BottomDefinitionSelectPopup.DefinitionType.CQ), chosen);
        assertEquals(1, BottomDefinitionSelectPopup.DefinitionType.CQ.getValue());
        assertFalse(popup.isShow());
    }

    @Test
    public void centerPopupShowsItsLeftButtonOnlyWhenAskedAndHandsEachTapBack() {
        List<String> clicks = new ArrayList<>();
        CommonCenterPopup.CenterDialogClickListener listener = new CommonCenterPopup.CenterDialogClickListener() {
            public void clickLeftView() { clicks.add("left"); }
            public void clickRightView() { clicks.add("right"); }
            public void clickCloseView() { clicks.add("close"); }
        };
        BasePopupView plain = new XPopup.Builder(activity)
                .asCustom(new CommonCenterPopup(activity, "T", "C", listener)).show();
        // Without showLeftClickView the left button stays GONE.
        assertEquals(View.GONE, plain.findViewById(R.id.tv_left).getVisibility());
        plain.findViewById(R.id.tv_right).performClick();
        // The first popup is dismissed before the second is shown, so the two are never on screen
        // together.
        plain.dismiss();

        BasePopupView both = new XPopup.Builder(activity).asCustom(
                new CommonCenterPopup(activity, "T", "C", listener).showLeftClickView("No")).show();
        assertEquals(View.VISIBLE, both.findViewById(R.id.tv_left).getVisibility());
        both.findViewById(R.id.tv_left).performClick();
        both.findViewById(R.id.iv_close).performClick();
        // The list records taps across both popups in order: the first popup's right button, then
        // the second's left and close.
        assertEquals(List.of("right", "left", "close"), clicks);
    }
}
