// Stand-in for the TUIA SDK's marker class (com.commonly.undertone.ProSDK): Utils.checkTuiA() only looks for it on
// the classpath, and no line calls a member of it.
package com.commonly.undertone;

public class ProSDK {
}
