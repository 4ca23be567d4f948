/*
 * Runs one dequeued EventMessage on the looper thread by routing its type to the shared
 * TrackActions and ReportTrackInfo singletons, both given the global context. A null message,
 * which the queue returns after an interrupted take, is dropped, and an unknown type code does
 * nothing.
 */
package com.base.track.mq;

import com.base.track.constants.GlobeContext;
import com.base.track.dispather.TrackActions;
import com.base.track.report.ReportTrackInfo;

public class EventMessageHandler {
    private static EventMessageHandler mInstance;

    static EventMessageHandler getInstance(){
        if(mInstance == null){
            synchronized (EventMessageHandler.class){
                if(mInstance == null){
                    mInstance = new EventMessageHandler();
                }
            }
        }
        return mInstance;
    }
    void handleMessage(EventMessage eventMessage){
        if(eventMessage == null){
            return;
        }
        switch (eventMessage.getType()){
            case EventMessage.TYPE_ONLY_WRITE:
                TrackActions.getInstance().writeTrackInfo(eventMessage.getBaseBean(), GlobeContext.getGlobeContext());
                break;
            case EventMessage.TYPE_WRITE_AND_REPORT:
                TrackActions.getInstance().writeTrackInfo(eventMessage.getBaseBean(), GlobeContext.getGlobeContext());
                // Runs after the write, so the bean is stored before the immediate single-event
                // upload whose success updates that same bean.
                ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(eventMessage.getBaseBean());
                break;
            case EventMessage.TYPE_REPORT_LOCAL:
                // The message's bean is ignored here; stored track info is read instead.
                TrackActions.getInstance().readTrackInfo(GlobeContext.getGlobeContext());
                break;
        }
    }
}
