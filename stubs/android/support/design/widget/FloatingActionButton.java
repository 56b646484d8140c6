// Stand-in for the Android design support library's FloatingActionButton, which Maven Central
// does not serve: a framework image button under the library's name.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
