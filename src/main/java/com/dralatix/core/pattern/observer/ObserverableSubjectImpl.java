/*
 * Fans a message out to every registered Android Handler, keyed by the observer object that
 * registered it. Each notifyObservers variant builds one Message per non-null handler and queues
 * it with sendToTarget, so observers get it later on their handler's thread rather than during the
 * call. The same obj and Bundle instances go to all of them.
 */
package com.dralatix.core.pattern.observer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class ObserverableSubjectImpl implements ObserverMessageKeys{

    /**
     * Keyed by observer, so registering the same observer again replaces its handler. A null
     * handler may be stored and is skipped when notifying.
     */
    protected Map<Object, Handler> mapOfActiveFragmentHandlers;

    public ObserverableSubjectImpl(){
        this.mapOfActiveFragmentHandlers = new HashMap<Object, Handler>();
    }

    public void registerObserver(Object mObserver, Handler mHandler){
        mapOfActiveFragmentHandlers.put(mObserver, mHandler);
    }

    public void unRegisterObserver(Object mObserver){
        mapOfActiveFragmentHandlers.remove(mObserver);
    }

    public void removeAllObservers(){
        mapOfActiveFragmentHandlers.clear();
    }

    public void notifyObservers(){
        // Sends message key 2 with no payload.
        notifyObservers(2, null);
    }

    public void notifyObservers(int mMessageKey){
        notifyObservers(mMessageKey, null);
    }

    public void notifyObservers(int mMessageKey, Object mObject){
        for(Handler mHandler : mapOfActiveFragmentHandlers.values()){
            if(mHandler != null){
                Message mMessage = mHandler.obtainMessage();
                mMessage.what = mMessageKey;
                if(mObject != null){
                    mMessage.obj = mObject;
                }
                mMessage.sendToTarget();
            }
        }
    }

    public void notifyObservers(int mMessageKey, Object mObject, Bundle mBundle){
        for(Handler mHandler : mapOfActiveFragmentHandlers.values()){
            if(mHandler != null){
                Message mMessage = mHandler.obtainMessage();
                mMessage.what = mMessageKey;
                if(mObject != null){
                    mMessage.obj = mObject;
                }
                if(mBundle != null){
                    mMessage.setData(mBundle);
                }
                mMessage.sendToTarget();
            }
        }
    }
}
