/*
 * Runs one background thread that drains EventMessageQueue: each put there posts an empty message
 * here, and the thread answers each one by taking a single event and passing it to
 * EventMessageHandler. startLooper must run once before any put, because sendMessage uses the
 * handler that only startLooper creates.
 */
package com.base.track.mq;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class EventMessageLooper extends HandlerThread {
    private static final String NAME = "EventMessageLooper";

    private static final int WHAT = 0x02;

    private static EventMessageLooper mInstance;

    private EventMessageLooper(){
        super(NAME);
    }

    public static EventMessageLooper getInstance(){
        if(mInstance == null){
            synchronized (EventMessageLooper.class){
                if(mInstance == null){
                    mInstance = new EventMessageLooper();
                }
            }
        }
        return mInstance;
    }

    private Handler mHandler;

    void sendMessage(){
        mHandler.sendEmptyMessage(WHAT);
    }

    public void startLooper() {
        try {
            mInstance.start();
            // The handler is bound to this thread's looper, so events are processed one at a time
            // in posting order.
            mHandler = new Handler(mInstance.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WHAT) {
                        EventMessage eventMessage = EventMessageQueue.getInstance().take();
                        EventMessageHandler.getInstance().handleMessage(eventMessage);
                    }
                }
            };
        }catch (Exception e){

        }
    }

}
