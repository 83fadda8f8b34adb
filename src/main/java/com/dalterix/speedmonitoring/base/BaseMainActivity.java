/*
 * Gives each binding-based screen one start-up order: onCreate makes a main-thread handler and a
 * BaseHelper, asks the subclass for its binding, sets the binding's root as the content and only
 * then calls initialize, so a subclass may use binding, base and uiHandler there. onDestroy closes
 * the helper's loading dialog and centre popup before the activity goes.
 */
package com.dalterix.speedmonitoring.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.dalterix.speedmonitoring.ui.pop.BottomDefinitionSelectPopup;
import com.lxj.xpopup.XPopup;

/** The live screen's base: inflates the screen's binding, shows it, then lets the screen set itself up. */
public abstract class BaseMainActivity<VB extends ViewBinding> extends AppCompatActivity {
    public VB binding;
    public Handler uiHandler;
    public BaseHelper base;

    protected abstract VB getViewBinding();

    protected abstract void initialize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so work posted here runs on the UI thread whichever thread
        // posts it.
        uiHandler = new Handler(Looper.getMainLooper());
        base = new BaseHelper(this);
        binding = getViewBinding();
        setContentView(binding.getRoot());
        initialize();
    }

    @Override
    protected void onDestroy() {
        // Done before super.onDestroy so neither dialog stays shown once the activity is
        // destroyed.
        base.dismissLoadDialog();
        base.dismissCommonCenterPop();
        super.onDestroy();
    }

    public VB getBinding() {
        return binding;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public BaseHelper getBase() {
        return base;
    }

    /** The definition choice, from the bottom; the chosen one goes to the listener. */
    public void showBottomDefinitionPops(int curDefinition, BottomDefinitionSelectPopup.DefinitionSelectListener listener) {
        new XPopup.Builder(this).asCustom(new BottomDefinitionSelectPopup(this, curDefinition, listener)).show();
    }
}
