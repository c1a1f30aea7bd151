// Stand-in for the ads library's banner view: ads are not rebuilt, so it shows and loads nothing.
package com.google.android.gms.ads;

public class AdView {

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
