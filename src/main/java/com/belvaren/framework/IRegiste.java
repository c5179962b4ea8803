/*
 * Base for controllers that keep a list of listeners and report results back to them. Subclasses
 * implement query, and when a result is ready they wrap it in an ActionEvent and pass it to
 * CallBackEvent, which hands it to every listener in registration order. initilize,
 * sendCmdRequestRoot and releaseConnect do nothing here and are left for subclasses to override.
 */
package com.belvaren.framework;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registe 主要用作 控制器的父类
 * 
 * */
public abstract class IRegiste {
	public List<IActionEventListener> mActionListenerList = new ArrayList<IActionEventListener>();
	public static String mOk = "ok";
	public static String mError = "err";
	/**
	 * 资源初始化
	 */
	public String initilize() {
		return null;
	}

	/**
	 * 注册 监听回调接口
	 * 
	 * @param iActionListener
	 *            回调监听接口
	 * @return 操作结果
	 */
	public String registerListener(IActionEventListener iActionListener) {
		// Duplicates are found with contains, so registering the same listener twice keeps one
		// entry and still returns mOk.
		String result = "err";
		if (iActionListener == null) {
			result = mError;
		} else {
			if (!mActionListenerList.contains(iActionListener)) {
				mActionListenerList.add(iActionListener);
			}
			result = mOk;
		}
		return result;
	}

	/**
	 * 解除 监听回调接口
	 * 
	 * @param iActionListener
	 *            回调监听接口
	 * @return 操作结果
	 */
	public String unregisterListener(IActionEventListener iActionListener) {
		String result = "err";
		System.out.println("mActionListenerList.size--->>>" + mActionListenerList.size());
		if (iActionListener == null) {
			result = mError;
		} else {
			if (mActionListenerList.contains(iActionListener)) {
				System.out.println("contains");
				// releaseConnect runs on every removal of a registered listener, even while others
				// remain; an unknown listener still gets mOk.
				releaseConnect();
				mActionListenerList.remove(iActionListener);
			}
			result = mOk;
		}

		return result;
	}

	/**
	 * 查询操作
	 * 
	 * */
	public abstract void query(Object iObject, String iUrl ,String method);

	/**
	 * 返回事件
	 */
	protected boolean CallBackEvent(ActionEvent iActionEvent) {
		if ((iActionEvent == null) || (mActionListenerList == null)) {
			return false;
		}
		// Listeners must not register or unregister inside their callback, since the ArrayList
		// iterator would then throw ConcurrentModificationException; true is returned even when no
		// listener exists.
		Iterator localIterator = mActionListenerList.iterator();
		ActionEvent localActionEvent = iActionEvent;
		while (localIterator.hasNext()) {
			((IActionEventListener) localIterator.next()).ActionEventListener(localActionEvent);
		}

		return true;
	}

	/**
	 * 发送Root请求
	 * 
	 */
	protected void sendCmdRequestRoot(String iCmd, String iQueryString, Handler mHandler) {
	}

	/**
	 * 释放连接
	 */
	protected void releaseConnect() {
	}
}
