/*
 * Carries one request back to listeners: the request object, a type string and its result, all set
 * only in the constructor, with getters and no setters.
 */
package com.belvaren.framework;

/**
 * ActionEvent 交互事件
 * 
 * */
public class ActionEvent {
	private Object requestObject;
	private Object requestResult;		
	private String requestType;
	
	/**
	 * The arguments come in the order object, type, result, which is not the order of the fields.
	 */
	public ActionEvent(Object iRequestObject, String iRequestType, Object iRequestResult)
	{
		requestObject = iRequestObject;
		requestResult = iRequestResult;
		requestType = iRequestType;		
	}

	public Object getRequestObject() {
		return requestObject;
	}

	public Object getRequestResult() {
		return requestResult;
	}

	public String getRequestType() {
		return requestType;
	}
}
