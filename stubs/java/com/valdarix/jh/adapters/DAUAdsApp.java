// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. Base of a network's one-time app start-up.
package com.valdarix.jh.adapters;

import android.app.Application;

public abstract class DAUAdsApp {
    public abstract void initApp(Application app);
}
