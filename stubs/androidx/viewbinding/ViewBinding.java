// Stand-in for androidx.viewbinding (not served by the registry): the one member the base activities call.
package androidx.viewbinding;

import android.view.View;

/** A generated view binding: gives the root of the layout it inflated. */
public interface ViewBinding {
    View getRoot();
}
