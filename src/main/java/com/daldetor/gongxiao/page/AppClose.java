/*
 * Keeps a list of open activities so that screens can be closed in groups. Activities register
 * through getInstance().addActivity, which also drops entries that are already finishing.
 * exitDaiGou, exit and exitAll finish a subset chosen by getLocalClassName, then rebuild mList
 * from the kept entries, using mList2 as a scratch buffer. getInstance creates the shared instance
 * with new on its first call, so the list lives in that object.
 */
package com.daldetor.gongxiao.page;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AppClose extends Application {

  /**
   * Keeps registration order; the LinkedList lets addActivity's iterator remove entries as it
   * goes.
   */
  private List<Activity> mList = new LinkedList<Activity>();
  /**
   * Filled only inside an exit method and cleared at its end, so it is empty between calls.
   */
  private List<Activity> mList2 = new ArrayList<Activity>();// 暂存不退出的界面

  /**
   * Set by getInstance; the synchronized modifier guards only this creation, not the list
   * operations.
   */
  public static AppClose instance;

  // single instance
  public static synchronized AppClose getInstance() {
    if (null == instance) {
      instance = new AppClose();
    }
    return instance;
  }

  // to add activities
  public void addActivity(Activity activity) {
    // Holds a strong reference to each activity until it finishes or one of the exit methods
    // removes it: screens closed since the last call, e.g. with the back button, are let go here.
    if (mList != null) {
      for (Iterator<Activity> it = mList.iterator(); it.hasNext();) {
        if (it.next().isFinishing()) {
          it.remove();
        }
      }
      mList.add(activity);
      Log.i("activity", mList.size() + activity.getLocalClassName());
    }
  }

  /**
   * Returns the live list itself, so callers see later registrations and any change they make
   * affects this object.
   */
  public List<Activity> ListActivity() {
    if (mList != null)
      return mList;
    else
      return null;

  }

  // to finish the daigou flow screens; n == 0 also finishes DaiGouJumpActivity
  public void exitDaiGou(int n) {
    List<Activity> mList = this.mList;
    try {
      if (mList == null) {
        return;
      }
      // The first pass only calls finish and leaves the list unchanged, because changing it inside
      // a for-each loop would throw ConcurrentModificationException. The second pass copies every
      // entry outside the finished set into mList2; DaiGouJumpActivity is kept unless n is 0.
      // Example: [HomePageActivity, DaiGouJumpActivity, ShoppingCartDaiGouActivity] becomes
      // [HomePageActivity, DaiGouJumpActivity] with n = 1, and [HomePageActivity] with n = 0.
      for (Activity activity : this.mList) {
        if (n == 0 && activity != null && activity.getLocalClassName().equals("page.DaiGouJumpActivity")) {
          activity.finish();
        }
        if (activity != null && (activity.getLocalClassName().equals("page.ClassificationGoodsCart")
            || activity.getLocalClassName().equals("page.ShoppingCartDaiGouActivity")
            || activity.getLocalClassName().equals("page.scan.ZXingCodeActivity") || activity.getLocalClassName().equals("page.AccountActivity")
            || activity.getLocalClassName().equals("page.OrderSubSuccessActivity"))) {
          activity.finish();
        }
      }

      for (int i = 0; i < this.mList.size(); i++) {
        if (n == 0) {
          if (mList.get(i).getLocalClassName().equals("page.DaiGouJumpActivity"))
            continue;
        }
        if (!mList.get(i).getLocalClassName().equals("page.ClassificationGoodsCart") && !mList.get(i).getLocalClassName().equals("page.ShoppingCartDaiGouActivity")
            && !mList.get(i).getLocalClassName().equals("page.scan.ZXingCodeActivity") && !mList.get(i).getLocalClassName().equals("page.AccountActivity")
            && !mList.get(i).getLocalClassName().equals("page.OrderSubSuccessActivity")) {
          mList2.add(mList.get(i));
        }

      }
      // Refilling in place keeps the same list object that ListActivity has handed out.
      mList.clear();
      mList.addAll(mList2);
      mList2.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void exit() {
    List<Activity> mList = this.mList;
    try {
      if (mList == null) {
        return;
      }
      // Finishes every activity except HomePageActivity, then keeps only the HomePageActivity
      // entries.
      for (Activity activity : this.mList) {
        if (activity != null && !activity.getLocalClassName().equals("page.HomePageActivity")) {
          activity.finish();
        }
      }

      for (int i = 0; i < this.mList.size(); i++) {

        if (mList.get(i).getLocalClassName().equals("page.HomePageActivity"))
          mList2.add(mList.get(i));

      }
      mList.clear();
      mList.addAll(mList2);
      mList2.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void exitAll() {
    List<Activity> mList = this.mList;
    try {
      if (mList == null) {
        return;
      }
      for (Activity activity : this.mList) {
        if (activity != null) {
          activity.finish();
        }
      }
      mList.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // System.gc only asks the runtime to collect; it may do nothing.
    System.gc();
  }

}
