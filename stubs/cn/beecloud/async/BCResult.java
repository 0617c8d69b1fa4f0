// Stand-in for the BeeCloud payment SDK: what a BCCallback receives (a BCPayResult for payments).
package cn.beecloud.async;

public interface BCResult {
}
