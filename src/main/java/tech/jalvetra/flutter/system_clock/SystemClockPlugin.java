package tech.jalvetra.flutter.system_clock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import h.a.b.b.i.a;
import h.a.c.a.k_2;

/**
 * SystemClockPlugin
 */
public class SystemClockPlugin implements a {
    @Keep
    public static void registerWith(k_2.d_2 registrar) {

    }

    @Override
    public void onAttachedToEngine(@NonNull b_2 binding) {

    }

    @Override
    public void onDetachedFromEngine(@NonNull b_2 binding) {

    }
}
