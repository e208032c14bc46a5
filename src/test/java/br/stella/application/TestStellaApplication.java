package br.stella.application;

import com.facebook.soloader.SoLoader;

/**
 * The application as Robolectric runs it (its name makes Robolectric use it in place of the
 * manifest's): Robolectric's device has no native library folder, so Fresco's loader is put in
 * test mode before the app sets itself up.
 */
public class TestStellaApplication extends StellaApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
