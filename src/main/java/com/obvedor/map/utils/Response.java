package com.obvedor.map.utils;

/**
 * A server reply: its data (a String or a Bitmap), the request and data type it answers, whether
 * it succeeded and, if not, the error and its message.
 */
public class Response {

	/**
	 * A String or a Bitmap according to dataType; null for a failed request.
	 */
	private Object data;
	private int requestType;
	private int dataType;
	/**
	 * True for a success, with no exception or message; false comes with the exception and its
	 * message.
	 */
	private boolean status;
	private Exception exception;
	private String message;

	/**
	 * For a success: exception and message are null.
	 */
	public Response(Object data, int requestType, int dataType, boolean status) {
		this(data, requestType, dataType, status, null, null);
	}

	public Response(Object data, int requestType, int dataType, boolean status, Exception exception, String message) {
		this.data = data;
		this.requestType = requestType;
		this.dataType = dataType;
		this.status = status;
		this.exception = exception;
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public int getRequestType() {
		return requestType;
	}

	public int getDataType() {
		return dataType;
	}

	public boolean getStatus() {
		return status;
	}

	public Exception getException() {
		return exception;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The message can be replaced after the Response is made.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
