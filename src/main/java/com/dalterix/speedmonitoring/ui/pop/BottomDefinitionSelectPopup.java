package com.dalterix.speedmonitoring.ui.pop;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;
import com.lxj.xpopup.core.BasePopupView;

/** The video definition choice, from the bottom: the current one is marked, a tap hands the chosen one back. */
public class BottomDefinitionSelectPopup extends BasePopupView {

    /** The definitions a camera streams: LD the normal one (0), CQ the sharpest (1). */
    public enum DefinitionType {
        LD(0), CQ(1);

        private final int value;

        DefinitionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface DefinitionSelectListener {
        void onSelect(DefinitionType type);
    }

    private final int curDefinition;
    private final DefinitionSelectListener listener;

    public BottomDefinitionSelectPopup(Context context, int curDefinition, DefinitionSelectListener listener) {
        super(context);
        this.curDefinition = curDefinition;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_definition_select;
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onCreate() {
        bindChoices(findViewById(R.id.tv_definition_ld), findViewById(R.id.tv_definition_cq), curDefinition, type -> {
            dismiss();
            listener.onSelect(type);
        });
    }

    /** Marks the current definition and hands a tapped one to the listener. */
    static void bindChoices(TextView ld, TextView cq, int curDefinition, DefinitionSelectListener listener) {
        ld.setSelected(curDefinition == DefinitionType.LD.getValue());
        cq.setSelected(curDefinition == DefinitionType.CQ.getValue());
        ld.setOnClickListener(v -> listener.onSelect(DefinitionType.LD));
        cq.setOnClickListener(v -> listener.onSelect(DefinitionType.CQ));
    }
}
