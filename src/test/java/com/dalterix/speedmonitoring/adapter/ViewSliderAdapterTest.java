/*
 * Robolectric tests of ViewSliderAdapter, which binds native ads into the items of a horizontal
 * RecyclerView and marks the matching indicator dot. Each test builds the adapter from an array of
 * ads and an array of ImageViews. It creates holders directly through onCreateViewHolder, with a
 * bare RecyclerView as the parent, and binds positions past the number of ads to check that they
 * wrap. The first test checks the title and the selected dot. The second checks which holder ends
 * up owning a media view shared by repeated bindings of one ad.
 */
package com.dalterix.speedmonitoring.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterix.speedmonitoring.R;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.base.manager.TestNativeHandler.TestNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ViewSliderAdapterTest {

    @Test
    public void positionsWrapAroundTheAdsAndMarkTheShownOnesDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second constructor argument becomes the ad's title, which the assertion reads back
        // from the R.id.title view of the bound item.
        NativeAd[] ads = {new TestNativeAd(activity, "fill-a"), new TestNativeAd(activity, "fill-b")};
        // The dots array has one entry per ad, so the index chosen for an ad is also the dot to
        // select.
        ImageView[] dots = {new ImageView(activity), new ImageView(activity)};
        ViewSliderAdapter adapter = new ViewSliderAdapter(ads, dots);
        RecyclerView slider = new RecyclerView(activity);
        slider.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ViewSliderAdapter.ViewHolder holder = adapter.onCreateViewHolder(slider, 0);

        // With two ads, position 3 is expected to reduce to index 3 mod 2 = 1, so both "fill-b"
        // and dots[1] follow from it.
        adapter.onBindViewHolder(holder, 3);

        assertEquals("fill-b", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        assertTrue(dots[1].isSelected());
        assertFalse(dots[0].isSelected());
    }

    @Test
    public void aVideoAdShownAgainAsTheCarouselWrapsMovesItsMediaView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View video = new View(activity);
        NativeAd ad = new TestNativeAd(activity, "video") {
            @Override
            protected NativeMaterial createNativeMaterial(String title) {
                NativeMaterial plain = super.createNativeMaterial(title);
                // The proxy answers 3 for getAdType and the one shared View for getAdMediaView,
                // and passes every other call to the plain material.
                return (NativeMaterial) Proxy.newProxyInstance(NativeMaterial.class.getClassLoader(), new Class<?>[]{NativeMaterial.class},
                        (proxy, m, args) -> m.getName().equals("getAdType") ? 3 : m.getName().equals("getAdMediaView") ? video : m.invoke(plain, args));
            }
        };
        ViewSliderAdapter adapter = new ViewSliderAdapter(new NativeAd[]{ad}, new ImageView[]{new ImageView(activity)});
        RecyclerView slider = new RecyclerView(activity);
        slider.setLayoutManager(new LinearLayoutManager(activity));
        ViewSliderAdapter.ViewHolder first = adapter.onCreateViewHolder(slider, 0);
        // Two holders let the same ad be bound twice, as happens when the carousel comes round to
        // it again.
        ViewSliderAdapter.ViewHolder second = adapter.onCreateViewHolder(slider, 0);

        adapter.onBindViewHolder(first, 0);
        // With one ad, position 1 wraps back to index 0, so the same ad and media view are bound a
        // second time.
        adapter.onBindViewHolder(second, 1);

        // A View can have only one parent, so the media view has to be taken from the first
        // holder's container and placed in the second's.
        assertSame(second.itemView.findViewById(R.id.media_container), video.getParent());
    }
}
