/*
 * Callback that IRegiste.CallBackEvent invokes once per event; the int it returns is ignored
 * there.
 */
package com.belvaren.framework;

/**
 * IactionEventListener
 * 
 * 交互事件监听接口
 * 
 * */
public interface IActionEventListener {
	public int ActionEventListener(ActionEvent iActionEvent);
}
