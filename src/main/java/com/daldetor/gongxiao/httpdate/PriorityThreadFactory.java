/*
 * Builds named threads that apply a fixed Android priority to themselves when they start.
 */
package com.daldetor.gongxiao.httpdate;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    private final String mName;
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    public Thread newThread(Runnable r) {
        // Names go name-0, name-1 and so on; the atomic counter keeps numbers unique across
        // concurrent calls.
        return new Thread(r, mName + '-' + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                // Set here, inside the new thread, because setThreadPriority changes the priority
                // of the calling thread.
                android.os.Process.setThreadPriority(mPriority);
                super.run();
            }
        };
    }
}
