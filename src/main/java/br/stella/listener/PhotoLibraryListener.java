/*
 * Callback that hands the Uri chosen from the photo library to the implementer.
 */
package br.stella.listener;

import android.net.Uri;

public interface PhotoLibraryListener {
    void onResultLibrary(Uri chosenSample);
}
