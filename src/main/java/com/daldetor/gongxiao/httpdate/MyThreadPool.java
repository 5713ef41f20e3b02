/*
 * Runs Runnable tasks on one static cached thread pool shared by every caller; the constructor
 * only logs, recreating the pool if its field is null.
 */
package com.daldetor.gongxiao.httpdate;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class MyThreadPool {

    /**
     * A cached pool reuses idle threads and starts a new one whenever none is free.
     */
    private static ExecutorService mES = Executors.newCachedThreadPool();

    
    public MyThreadPool() {
    	
    	 System.out.println(">   走没有>>>>>>>"+mES);
		if (mES==null) {
			
			mES= Executors.newCachedThreadPool();
			System.out.println(">>>已经有了>>>>>>aaaa>>>>>>>"+mES);
		}
		else {
			
			System.out.println(">>>已经有了>>>>>>>>>>>>>");
		}
		 
       
    }

    public static void submit(Runnable command) {
    	try {
    		mES.execute(command);
		} catch (NullPointerException e) {
			System.out.println(">>>>>>>>>>线程池>>>>>>>>>");
		}
        
    }
}
