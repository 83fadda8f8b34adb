package com.dalterix.speedmonitoring.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterix.speedmonitoring.R;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.base.manager.TestNativeHandler.TestNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewSliderAdapterTest {

    @Test
    public void positionsWrapAroundTheAdsAndMarkTheShownOnesDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAd[] ads = {new TestNativeAd(activity, "fill-a"), new TestNativeAd(activity, "fill-b")};
        ImageView[] dots = {new ImageView(activity), new ImageView(activity)};
        ViewSliderAdapter adapter = new ViewSliderAdapter(ads, dots);
        RecyclerView slider = new RecyclerView(activity);
        slider.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ViewSliderAdapter.ViewHolder holder = adapter.onCreateViewHolder(slider, 0);

        adapter.onBindViewHolder(holder, 3);

        assertEquals("fill-b", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        assertTrue(dots[1].isSelected());
        assertFalse(dots[0].isSelected());
    }
}
