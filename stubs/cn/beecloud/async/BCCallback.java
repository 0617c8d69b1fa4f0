// Stand-in for the BeeCloud payment SDK: the callback a payment request answers through.
package cn.beecloud.async;

public interface BCCallback {

	void done(BCResult result);
}
