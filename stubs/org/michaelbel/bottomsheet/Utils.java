// Stand-in for the BottomSheet library's Utils: dp to pixel conversion.
package org.michaelbel.bottomsheet;

import android.content.Context;

public class Utils {

    private Utils() {
    }

    // Pixels for the given dp on this screen, rounded up, e.g. 48 dp at density 2.0 gives 96.
    public static int dp(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(density * value);
    }
}
