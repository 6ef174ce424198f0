/*
 * Maps an error code to a user-facing message using the code's absolute value, so -1100 and 1100
 * select the same case. Any unlisted code gets a generic hint to check the network.
 */
package com.wechat.tools.cache2;

public class ErrorMessages {

	public static String getErrorMessage(int code) {
		String message = "";
		int ncode = -1;
		try {
			// Math.abs(Integer.MIN_VALUE) stays negative, so that code matches no case and gets
			// the default message.
			ncode = Math.abs(code);
		} catch (Throwable e) {
		}

		switch (ncode) {
		case 1100:
			message = "";
			break;

		case 2007:
			message = "";
			break;

		case 3208:
			message = "";
			break;

		case 1004:
			message = "";
			break;

		case 1000:
			message = "";
			break;

		case 1002:
			message = "";
			break;

		case 1200:
			message = "";
			break;
		case 1201:
			message = "";
			break;

		case 1202:
			message = "";
			break;

		case 1203:
			message = "";
			break;
		default:
			message = "Please check your networks first."
					+ "If you have any questions, please contact us.";
			break;
		}
		return message;
	}
}
