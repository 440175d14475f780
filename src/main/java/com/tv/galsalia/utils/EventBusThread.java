package com.tv.galsalia.utils;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.eventbus.OnPauseEvent;
import com.tv.galsalia.eventbus.OnStopEvent;

/**
 * 
 * @description
 * 带有 pause resume方法的线程类
 * 该类管理了EventBus注册事件,注销时必须手动调用unregisterBus()方法
 */
public class EventBusThread extends Thread{
	// EVentBus
	private EventBus bus = EventBus.getDefault();
	
	protected Object obj = new Object();
	protected boolean isRun = true;
	protected boolean isPause = false;
	
	public EventBusThread(){
		isRun = true;
		bus.register(this);
	}
	
	public void unregisterBus(){
		bus.unregister(this);
	}
	
	/**
	 * @description 暂停线程
	 */
	protected void pauseThread() {
		// The flag is read under the lock that a resume notifies on, so a resume between the
		// check and the wait is not missed.
		synchronized (obj) {
			if (this.isPause) {
				try {
					SDLog.i("info", this.getClass().getName() + " pause");
					obj.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @description 停止线程
	 */
	public void onEvent(OnStopEvent onStopEvent) {
		this.onEvent(new OnPauseEvent(false));
		this.isRun = false;
	}

	/**
	 * @description 停止或者重启线程
	 */
	public void onEvent(OnPauseEvent onPauseEvent) {
		this.isPause = onPauseEvent.isPause();
		if(!this.isPause){
			synchronized(obj){
				obj.notifyAll();
			}
		}
	}
}
