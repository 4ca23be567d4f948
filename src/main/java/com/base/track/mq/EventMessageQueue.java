/*
 * Holds pending events in an unbounded blocking deque shared by producers and the looper thread;
 * put appends and signals the looper, take removes from the head.
 */
package com.base.track.mq;

import java.util.concurrent.LinkedBlockingDeque;

public class EventMessageQueue {

    private static EventMessageQueue mInstance;

    public static EventMessageQueue getInstance(){
        if(mInstance == null){
            synchronized (EventMessageQueue.class){
                if(mInstance == null){
                    mInstance = new EventMessageQueue();
                }
            }
        }
        return mInstance;
    }

    private LinkedBlockingDeque<EventMessage> deque = new LinkedBlockingDeque<>();

    private EventMessageQueue(){

    }

    public void put(EventMessage eventMessage){
        try {
            deque.put(eventMessage);
            // One signal per stored event keeps takes matched to puts, so each take on the looper
            // thread finds an event.
            EventMessageLooper.getInstance().sendMessage();
        }catch (InterruptedException e){

        }
    }

    EventMessage take(){
        try {
            return deque.take();
        }catch (InterruptedException e){

        }
        // Reached only when the take is interrupted; the handler skips this null.
        return null;
    }
}
