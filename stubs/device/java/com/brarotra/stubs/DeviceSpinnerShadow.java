// Part of the device stand-in: a spinner or gallery selects as on a phone. Robolectric's own
// shadow also tells the listener at once, with no view, on every setSelection; a phone tells it
// after the next layout, with the selected view, and only when the selection changed.
package com.brarotra.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner
{
    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position)
    {
        reflector(SpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector
    {
        @Direct
        void setSelection(int position);
    }
}
