package com.nordadex.piratelegends;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between Java and the game's native side. Both directions carry one JSON object:
 * {"calling_method_name": name, "calling_method_params": {...}} (params left out when null).
 */
public class AndroidNDKHelper {
	private static final String CPP_FUNCTION_NAME = "calling_method_name";
	private static final String CPP_FUNCTION_PARAMS = "calling_method_params";

	private static Object callHandler = null;
	private static Handler NDKHelperHandler = null;

	private static native void CPPNativeCallHandler(String json);

	public static void SetNDKReciever(Object receiver) {
		callHandler = receiver;
		NDKHelperHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				NDKMessage message = (NDKMessage) msg.obj;
				try {
					message.methodToCall.invoke(callHandler, message.methodParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(CPP_FUNCTION_NAME, methodToCall);
			obj.put(CPP_FUNCTION_PARAMS, paramList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CPPNativeCallHandler(obj.toString());
	}

	/**
	 * Called by the native side: runs the receiver's public method of that name, taking a
	 * JSONObject, on the UI thread.
	 */
	public static void RecieveCppMessage(JSONObject obj) {
		try {
			NDKMessage message = new NDKMessage();
			message.methodToCall = callHandler.getClass().getMethod(obj.getString(CPP_FUNCTION_NAME),
					JSONObject.class);
			message.methodParams = obj.optJSONObject(CPP_FUNCTION_PARAMS);
			NDKHelperHandler.sendMessage(NDKHelperHandler.obtainMessage(0, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
