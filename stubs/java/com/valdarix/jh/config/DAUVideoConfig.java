// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only.
package com.valdarix.jh.config;

public class DAUVideoConfig extends DAUAdzBaseConfig {
}
