/*
 * Handler that passes each message to a HandlerMessage callback held only by a weak reference, so
 * the handler does not keep the callback's owner alive.
 */
package com.evvemex.zh365.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

		/**
		 * 通过弱引用持有回调的Handler，避免Handler持有外部对象导致内存泄漏，消息交由回调接口处理.
		 */
		public class MyHandler extends Handler {

			private final WeakReference<HandlerMessage> mHandlerMessage;  
			public MyHandler(HandlerMessage handleMessage) {
				mHandlerMessage = new WeakReference<MyHandler.HandlerMessage>(handleMessage);
			}

			@Override
			public void handleMessage(Message msg) {
				HandlerMessage handler = mHandlerMessage.get();    
				// Once the callback has been garbage collected, messages are silently dropped.
				if (handler != null) {  
					handler.handleMessage(msg);    
				}  
			}  

			/**
			 * 设置回调接口
			 *
			 */
			public interface HandlerMessage {
				void handleMessage(Message msg);  
			}  
		}
