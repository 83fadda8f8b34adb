package com.dalterix.speedmonitoring.base;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.dalterix.speedmonitoring.ui.pop.BottomDefinitionSelectPopup;
import com.dalterix.speedmonitoring.util.StatusNavigationUtils;
import com.lxj.xpopup.XPopup;

/** The recording screen's base: inflates the screen's binding, shows it, then lets the screen set itself up. */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    protected VB binding;
    protected BaseHelper base;

    protected abstract VB getViewBinding();

    protected abstract void initialize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        base = new BaseHelper(this);
        binding = getViewBinding();
        setContentView(binding.getRoot());
        initialize();
    }

    @Override
    protected void onDestroy() {
        base.dismissLoadDialog();
        super.onDestroy();
    }

    /** Bars in the colour of the video screens. */
    protected void setImmersionBar() {
        StatusNavigationUtils.setStatusBarColor(this, Color.BLACK);
        StatusNavigationUtils.setNavigationBarColor(this, Color.BLACK);
    }

    /** The definition choice, from the bottom; the chosen one goes to the listener. */
    protected void showBottomDefinitionPop(int curDefinition, BottomDefinitionSelectPopup.DefinitionSelectListener listener) {
        new XPopup.Builder(this).asCustom(new BottomDefinitionSelectPopup(this, curDefinition, listener)).show();
    }
}
