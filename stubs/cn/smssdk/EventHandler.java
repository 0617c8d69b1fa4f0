// Stand-in for the SMSSDK verification-code service: the callback SMSSDK calls after each request.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
