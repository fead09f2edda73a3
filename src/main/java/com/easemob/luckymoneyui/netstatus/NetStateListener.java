/*
 * Empty-default connection callbacks; subclasses override only the events they need.
 */
package com.easemob.luckymoneyui.netstatus;

public class NetStateListener {
	
	public void onConnected(NetStateUtils.NetType netType) {
	}

	public void onDisconnected() {
	}

}
