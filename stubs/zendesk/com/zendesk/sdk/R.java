// Stand-in for the R class of the Zendesk support SDK (no registry serves it): its cancel_button id is
// the app's own id, so the app's layouts carry it.
package com.zendesk.sdk;

public final class R {
    public static final class id {
        public static final int cancel_button = com.mivinor.R.id.cancel_button;
    }
}
