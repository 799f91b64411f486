/*
 * A bound service that, on each bind, adds an invisible full-screen system overlay, takes a
 * partial wake lock and starts two threads that check their stop flags once a second. onDestroy
 * sets those flags, releases the lock, removes the overlay and stops the registered file
 * observers. Static fields expose the latest instance, the overlay and the current path and top
 * activity to other classes. getTimestampedPath maps a photo folder to its folder for stamped
 * copies, and watchedEntries is searched by thumbnail path to tell whether an entry is enabled.
 */
package com.garretra.cameratimestamp;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.cameratimestamp.view.OverlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class CameraService extends Service   {

  
  static boolean started = false, paused = false;
  
  private ArrayList observers;
  
  private ArrayList watchedEntries;
  
  private PowerManager.WakeLock wakeLock;
  
  /**
   * Set in the constructor, so it refers to the most recently created service.
   */
  static CameraService instance;
  
  static String currentPath, currentTopActivity;
 
  /**
   * Built when the class is initialized, so it uses the Looper of the thread that loads the class.
   */
  static Handler uiHandler = new Handler();
  
  private Paint paint;
  
  private static String logTag = "AACamera";
  
  public CameraService(){
    instance = this;
    observers = new ArrayList();
    watchedEntries = new ArrayList();
    
    pendingQueue = new LinkedList();
  }
  
  public static String getCurrentTopActivity(){
	  return currentTopActivity;
  }
  
  /**
   * Only the last name of the path is kept. For example, "/sdcard/DCIM/Camera" maps to
   * stampedPhotosDirectory + "/Camera", so two folders with the same name map to the same target.
   */
  public static String getTimestampedPath(String path){
    File file = new File(path);
    File timeStampedFile = 
    		new File(AppConfig.stampedPhotosDirectory + "/" + file.getName());
    return timeStampedFile.getAbsolutePath();
  }
  
  public static String getCurrentPath(){
    return currentPath;
  }
  
  /**
   * Matches on the thumbnail path. It returns the first equal entry, or null when
   * none matches.
   */
  final StampOptions findEntryByPath(String path){
    for(int i = 0; i < watchedEntries.size(); i++){
      if(((StampOptions) watchedEntries.get(i)).getLastPhotoPath().equals(path)){
        return (StampOptions)watchedEntries.get(i);
      }
    }
    return null;
  }
  
  /**
   * A null path, a path with no matching entry and a disabled entry all give false.
   */
  final boolean isEntryActive(String path){
    if(path == null){
      return false;
    }
    StampOptions entry = findEntryByPath(path);
    
    if(entry != null){
    	return entry.isEnabled();
    }else{
    	return false;
    }
  }
  

  final ComponentName getTopActivityName() {
	    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	    // Reads the top activity of the first running task only.
	    return am.getRunningTasks(1).get(0).topActivity;
  }
  
  public void onServiceReady(){
    
  }

  
  private final IBinder binder = new LocalBinder();
  
  /**
   * Lets clients in the same process reach the service object directly.
   */
  class LocalBinder extends Binder {
    CameraService getService() {
      // Return this instance so clients can call public methods
      return CameraService.this;
    }
  }
  
  @Override
  public IBinder onBind(Intent intent) {
	      // Every bind starts both threads again, and its overlay and wake lock replace those of the
	      // bind before, which are released here, so onDestroy releases the only ones held.
	      if(overlayView != null) ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(overlayView);
	      if(wakeLock != null) wakeLock.release();
	      // The overlay starts invisible, so it covers the screen without showing anything until
	      // it is made visible.
	      overlayView = new OverlayView(this);
	      overlayView.setVisibility(View.INVISIBLE);
	      // Full screen, translucent, with no window flags.
	      WindowManager.LayoutParams params 
	                  = new WindowManager.LayoutParams(
	                  WindowManager.LayoutParams.MATCH_PARENT,
	                  WindowManager.LayoutParams.MATCH_PARENT,
	                  WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
	                  0,
	                  PixelFormat.TRANSLUCENT);
	      params.setTitle("Load Average");
	      WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
	      wm.addView(overlayView, params);
	        
	        final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	        // A partial wake lock keeps the CPU running while the screen is off, until onDestroy
	        // or the next bind releases it.
	        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
	        wakeLock.acquire();

	        onServiceReady();
	        
	        // The stop flag is cleared before each thread starts, so its loop does not exit at
	        // once.
	        processingStopped = false;
	        ProcessingThread processingThread = new ProcessingThread("Processing Thread");
	        processingThread.start();
	        
	        uiStopped = false;
	        UIThread uiThread = new UIThread("UI Thread");
	        uiThread.start();
	        
	    return binder;
  }

  @Override
  public void onCreate() {
      super.onCreate();
      paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
      paint.setStrokeWidth(1f);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.WHITE);
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
      // START_STICKY asks the system to recreate the service if it kills it.
      return START_STICKY;
  }
  
  
  static OverlayView overlayView;
  
  @Override
	public void onDestroy() {
	  // The threads see these volatile flags within about a second and leave their loops.
	  processingStopped = true;
	  uiStopped = true;
		if(wakeLock != null) wakeLock.release();
		
	  if(overlayView != null){
	    ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayView);
	    overlayView = null;
	  }
	  
	  stopAllObservers();
	  
	  super.onDestroy();
	}
  
  
  private FileObserver fileObserver;
  /**
   * Volatile, so a write from the main thread is seen by the worker loop.
   */
  volatile boolean processingStopped = true;
  private class ProcessingThread extends Thread {
    public ProcessingThread(String name) {
      super(name);
    }

    public void run() {
      Log.i(logTag, "Processing thread start");
      Looper.prepare();
      // The interrupt is swallowed, so only the stop flag ends this loop.
      while(true){

        if(processingStopped){
          break;
        }
        
        try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
		}
      }
      
      // Quits the Looper that was prepared at the start of run.
      Looper.myLooper().quit();
      Log.i(logTag, "Processing thread stop");
    }
  }
  
  
  volatile boolean uiStopped = true;
  private class UIThread extends Thread {
    public UIThread(String name) {
      super(name);
    }
    

    public void run() {
      Looper.prepare();

      Log.i(logTag, "worker thread run");
        
      while(true){
        if(uiStopped){
          break;
        }
        try{
        	Thread.sleep(1000L);
        }catch(InterruptedException e){
        	
        }
      }
      
      Looper.myLooper().quit();
    }
  }
  
  
  /**
   * Stops each observer and then drops the list, so a second call does nothing.
   */
  private void stopAllObservers(){
    if(observers != null){
    	for (int i = 0; i < observers.size(); i++) {
    		fileObserver = ((FileObserver) observers.get(i));
    		fileObserver.stopWatching();
    	}
    	observers = null;
    }
  }

Queue pendingQueue;
  
}
