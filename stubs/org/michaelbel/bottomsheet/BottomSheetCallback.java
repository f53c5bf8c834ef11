// Stand-in for the BottomSheet library's BottomSheetCallback: told when a sheet shows and closes.
package org.michaelbel.bottomsheet;

public interface BottomSheetCallback {
    void onShown();

    void onDismissed();
}
