// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): how its download dialog looks.
package com.baidu.mobads.sdk.api;

public class BDDialogParams {
    public final int dialogType;
    public final int animStyle;

    private BDDialogParams(Builder b) {
        dialogType = b.dialogType;
        animStyle = b.animStyle;
    }

    public static class Builder {
        private int dialogType;
        private int animStyle;

        public Builder setDlDialogType(int type) {
            dialogType = type;
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            animStyle = style;
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams(this);
        }
    }
}
