/*
 * Runs one background worker that takes queued Task objects one at a time, calls the DataService
 * method matching each task ID, and hands the result to a screen on the main thread. Callers queue
 * work through newTask. Activities register through addActivity, so the main-thread Handler can
 * find them by class name with getActivityByName and call refresh with the same ID and the result.
 * The worker starts in onCreate and loops until onDestroy clears isrun. Task IDs tie the two
 * switch statements together: doTask's ID becomes Message.what, which selects the receiving
 * activity.
 */
package com.kz.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.kz.activity.BaseActivity;
import com.kz.activity.LoadingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 定义其实就是个线程池,进行数据处理
public class MainService extends Service implements Runnable {
	/**
	 * Pending tasks, run strictly in insertion order. The worker takes element 0 and removes it
	 * only after its result message is sent. The list is thread-safe, so newTask appends from the UI
	 * thread without waiting for the worker's lock.
	 */
	public static List<Task> allTask = new CopyOnWriteArrayList<Task>(); // 定义任务
	/**
	 * Registered activities, kept by addActivity at one entry per class and searched in insertion
	 * order by getActivityByName; the push receiver also checks its size.
	 */
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	/**
	 * Loop flag for run(). It is volatile so that clearing it in onDestroy on the main thread is
	 * seen by the worker, which exits after finishing any task in progress and its 100 ms sleep.
	 */
	public volatile boolean isrun = false;
	
	/**
	 * Worker thread created in onCreate with this service as its Runnable.
	 */
	Thread t = null;

	// 任务结果回到主线程
	private Handler hand = new Handler(Looper.getMainLooper()) {
		// 进行UI刷新
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	
			// msg.what is the task ID set in doTask. Each case finds the activity that queued that
			// kind of task by its simple class name and passes the ID back, so a screen that sends
			// several IDs can tell the replies apart; MainActivity, for example, receives 2, 3,
			// 27, 28, 38, 40 and 52.
			switch (msg.what) {
			case 0:
				BaseActivity ia0 = (BaseActivity) getActivityByName("UserLoginActivity");
				ia0.refresh(0, msg.obj);
				break;
			case 1:
				BaseActivity ia1 = (BaseActivity) getActivityByName("UserLoginActivity");
				ia1.refresh(1, msg.obj);
				break;
			case 2:
				BaseActivity ia2 = (BaseActivity) getActivityByName("MainActivity");
				ia2.refresh(2, msg.obj);
				break;
			case 3:
				BaseActivity ia3 = (BaseActivity) getActivityByName("MainActivity");
				ia3.refresh(3, msg.obj);
				break;
			case 4:
				BaseActivity ia4 = (BaseActivity) getActivityByName("Fragment1ContentActivity");
				ia4.refresh(4, msg.obj);
				break;
			case 5:
				BaseActivity ia5 = (BaseActivity) getActivityByName("Fragment1OrderActivity");
				ia5.refresh(5, msg.obj);
				break;
			case 6:
				BaseActivity ia6 = (BaseActivity) getActivityByName("Fragment1CompareContentActivity");
				ia6.refresh(6, msg.obj);
				break;
			case 7:
				BaseActivity ia7 = (BaseActivity) getActivityByName("Fragment1CompareAddActivity");
				ia7.refresh(7, msg.obj);
				break;
			case 8:
				BaseActivity ia8 = (BaseActivity) getActivityByName("Fragment1CompareAddActivity");
				ia8.refresh(8, msg.obj);
				break;
			case 9:
				BaseActivity ia9 = (BaseActivity) getActivityByName("RightPoiSearch");
				ia9.refresh(9, msg.obj);
				break;
			case 10:
				BaseActivity ia10 = (BaseActivity) getActivityByName("RightPoiSearch");
				ia10.refresh(10, msg.obj);
				break;
			case 11:
				BaseActivity ia11 = (BaseActivity) getActivityByName("Left1FeedBackActivity");
				ia11.refresh(11, msg.obj);
				break;
			case 12:
				BaseActivity ia12 = (BaseActivity) getActivityByName("Left1ShareUserActivity");
				ia12.refresh(12, msg.obj);
				break;
			case 13:
				BaseActivity ia13 = (BaseActivity) getActivityByName("Left1UserCenterActivity");
				ia13.refresh(13, msg.obj);
				break;
			case 14:
				BaseActivity ia14 = (BaseActivity) getActivityByName("Left3MessageActivity");
				ia14.refresh(14, msg.obj);
				break;
			case 15:
				BaseActivity ia15 = (BaseActivity) getActivityByName("Left3MessageActivity");
				ia15.refresh(15, msg.obj);
				break;
			case 16:
				BaseActivity ia16 = (BaseActivity) getActivityByName("Left3MessageActivity");
				ia16.refresh(16, msg.obj);
				break;
			case 17:
				BaseActivity ia17 = (BaseActivity) getActivityByName("Left4OrderActivity");
				ia17.refresh(17, msg.obj);
				break;
			case 18:
				BaseActivity ia18 = (BaseActivity) getActivityByName("Left5HouseActivity");
				ia18.refresh(18, msg.obj);
				break;
			case 19:
				BaseActivity ia19 = (BaseActivity) getActivityByName("Left4OrderActivity");
				ia19.refresh(19, msg.obj);
				break;
			case 20:
				BaseActivity ia20 = (BaseActivity) getActivityByName("Left4OrderActivity");
				ia20.refresh(20, msg.obj);
				break;
			case 21:
				BaseActivity ia21 = (BaseActivity) getActivityByName("Left4OrderActivity");
				ia21.refresh(21, msg.obj);
				break;
			case 22:
				BaseActivity ia22 = (BaseActivity) getActivityByName("Fragment1CommentActivity");
				ia22.refresh(22, msg.obj);
				break;
			case 23:
				BaseActivity ia23 = (BaseActivity) getActivityByName("Fragment1CommentActivity");
				ia23.refresh(23, msg.obj);
				break;
			case 24:
				BaseActivity ia24 = (BaseActivity) getActivityByName("Fragment1OrderPaySelectActivity");
				ia24.refresh(24, msg.obj);
				break;
			case 25:
				BaseActivity ia25 = (BaseActivity) getActivityByName("Fragment1CommentForCommitActivity");
				ia25.refresh(25, msg.obj);
				break;
			case 27:
				BaseActivity ia27 = (BaseActivity) getActivityByName("MainActivity");
				ia27.refresh(27, msg.obj);
				break;
			case 28:
				BaseActivity ia28 = (BaseActivity) getActivityByName("MainActivity");
				ia28.refresh(28, msg.obj);
				break;
			case 29:
				BaseActivity ia29 = (BaseActivity) getActivityByName("Fragment1CommentForCommitActivity");
				ia29.refresh(29, msg.obj);
				break;
			case 30:
				BaseActivity ia30 = (BaseActivity) getActivityByName("OwnerSavePhoneActivity");
				ia30.refresh(30, msg.obj);
				break;
			case 31:
				BaseActivity ia31 = (BaseActivity) getActivityByName("LoadingActivity");
				ia31.refresh(31, msg.obj);
				break;
			case 32:
				BaseActivity ia32 = (BaseActivity) getActivityByName("Left2AddCity");
				ia32.refresh(32, msg.obj);
				break;
			case 33:
				BaseActivity ia33 = (BaseActivity) getActivityByName("Left1UpdateUserActivity");	
				ia33.refresh(33, msg.obj);
				break;
			case 35:
				BaseActivity ia35 = (BaseActivity) getActivityByName("Left1UserCenterActivity");
				ia35.refresh(35, msg.obj);
				break;
			// Both 31 and 37 reply to LoadingActivity; this case casts to LoadingActivity itself
			// instead of BaseActivity.
			case 37:
				LoadingActivity ia37 = (LoadingActivity) getActivityByName("LoadingActivity");
				ia37.refresh(37, msg.obj);
				break;
			case 38:
				BaseActivity ia38 = (BaseActivity) getActivityByName("MainActivity");
				ia38.refresh(38, msg.obj);
				break;
			case 39:
				BaseActivity ia39 = (BaseActivity) getActivityByName("OwnerUpdatePriceActivity");
				ia39.refresh(39, msg.obj);
				break;
			case 40:
				BaseActivity ia40 = (BaseActivity) getActivityByName("MainActivity");
				ia40.refresh(40, msg.obj);
				break;
			case 41:
				BaseActivity ia41 = (BaseActivity) getActivityByName("OwnerCheckActivity");
				ia41.refresh(41, msg.obj);
				break;
			case 42:
				BaseActivity ia42 = (BaseActivity) getActivityByName("OwnerCheckActivity");
				ia42.refresh(42, msg.obj);
				break;
			case 43:
				BaseActivity ia43 = (BaseActivity) getActivityByName("OwnerCheckActivity");
				ia43.refresh(43, msg.obj);
				break;
			case 44:
				BaseActivity ia44 = (BaseActivity) getActivityByName("OwnerCheckActivity");
				ia44.refresh(44, msg.obj);
				break;	
			case 45:
				BaseActivity ia45 = (BaseActivity) getActivityByName("OwnerEntryActivity");
				ia45.refresh(45, msg.obj);
				break;
			case 46:
				BaseActivity ia46 = (BaseActivity) getActivityByName("OwnerEntryActivity");
				ia46.refresh(46, msg.obj);
				break;
			case 47:
				BaseActivity ia47 = (BaseActivity) getActivityByName("OwnerEntryActivity");
				ia47.refresh(47, msg.obj);
				break;
			case 48:
				BaseActivity ia48 = (BaseActivity) getActivityByName("OwnerEntryActivity");
				ia48.refresh(48, msg.obj);
				break;
			case 49:
				BaseActivity ia49 = (BaseActivity) getActivityByName("OwnerEntryActivity");	
				ia49.refresh(49, msg.obj);
				break;
			case 50:
				BaseActivity ia50 = (BaseActivity) getActivityByName("OwnerSelectCommunityActivity");	
				ia50.refresh(50, msg.obj);
				break;
			case 51:
				BaseActivity ia51 = (BaseActivity) getActivityByName("OwnerEntryActivity");	
				ia51.refresh(51, msg.obj);
				break;
			case 52:
				BaseActivity ia52 = (BaseActivity) getActivityByName("MainActivity");	
				ia52.refresh(52, msg.obj);
				break;		
			case 99:
				BaseActivity ia99 = (BaseActivity) getActivityByName("Fragment1OrderActivity");	
				ia99.refresh(99, msg.obj);
				break;
			case 88:
				BaseActivity ia88 = (BaseActivity) getActivityByName("ServerCostActivity");	
				// Each of the two receivers is null-checked, so a reply to task 88 reaches
				// whichever of ServerCostActivity and Coupons_Activity is registered, both, or
				// neither.
				if (ia88 != null) {
					ia88.refresh(88, msg.obj);
				}
				// Coupons_Activity sends task 88 too: it gets the reply as well when registered.
				BaseActivity ia88c = (BaseActivity) getActivityByName("Coupons_Activity");
				if (ia88c != null) {
					ia88c.refresh(88, msg.obj);
				}
				break;	
			}

		}

	};

	// 定义任务
	public static void newTask(Task task) {
		// Only appends, without taking the worker's lock. The worker picks the task up on a later
		// poll, within about 100 ms if the queue was empty. Duplicates are not filtered, so
		// queuing the same task twice runs it twice.
		allTask.add(task);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// isrun is set before start() so the new thread's first loop check already sees true.
		isrun = true;
		t = new Thread(this);
		t.start();
	}

	@Override
	public void onDestroy() {
		// Clearing the flag lets run() leave its loop; the thread is not interrupted, so a
		// DataService call in progress finishes first.
		isrun = false;
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		t.start();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		t.stop();
		return false;
	}


	@Override
	public void run() {
		// 进行数据处理,如果进行网络请求可能糊网络等待,所以必须加线程进行执行,执行完成后进行大刷新
		while (isrun) {
			// The outer catch keeps the worker loop running if the locked section throws.
			try {
				// 控制线程安全
				synchronized (allTask) {
					// Each pass handles at most one task and then sleeps 100 ms, so the queue
					// drains at no more than about ten tasks per second. A task whose call takes 2
					// s holds both the loop and the lock for those 2 s.
					if (allTask.size() > 0) {
						// Only the head is taken. If its DataService call throws, doTask still sends
						// its message (obj null) and removes it, so the tasks behind it run.
						Task t = allTask.get(0); // 从第一条数据开始取
						doTask(t);
					}
				}
				// 线程每隔0.1秒进行轮询一次
				try {
					// The sleep is outside the synchronized block, so the lock is free between
					// tasks.
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		// No binder is offered; work arrives through the static newTask.
		return null;
	}

	// 定义执行方法
	public void doTask(Task task) {
		// The message comes from the main-thread handler, so sending it in finally runs
		// handleMessage there with what equal to the task ID.
		Message mess = hand.obtainMessage();
		mess.what = task.getTaskID();
		try {
			// Several IDs share one DataService call; for example, 2, 3, 7 and 8 all call
			// getHouseInfoList and differ only in which activity the handler refreshes. An ID with
			// no case here leaves obj null, but the message is still sent and the task removed.
			switch (task.getTaskID()) {
			case 0:
				mess.obj = DataService.login(task);
				break;
			case 1:
				mess.obj = DataService.getCode(task);
				break;
			case 2:
				mess.obj = DataService.getHouseInfoList(task);
				break;
			case 3:
				mess.obj = DataService.getHouseInfoList(task);
				break;
			case 4:
				mess.obj = DataService.getHouseContent(task);
				break;
			case 5:
				mess.obj = DataService.sendPayRequest(task);
				break;
			case 6:
				mess.obj = DataService.sendCompareRequest(task);
				break;
			case 7:
				mess.obj = DataService.getHouseInfoList(task);
				break;
			case 8:
				mess.obj = DataService.getHouseInfoList(task);
				break;
			case 9:
				mess.obj = DataService.getMapInfoList(task);
				break;
			case 10:
				mess.obj = DataService.getMapInfoContentList(task);
				break;
			case 11:
				mess.obj = DataService.sendFeedBack(task);
				break;
			case 12:
				mess.obj = DataService.getShareUser(task);
				break;
			case 13:
				mess.obj = DataService.getVersion(task);
				break;
			case 14:
				mess.obj = DataService.getMessageInfoList(task);
				break;
			case 15:
				mess.obj = DataService.getMessageInfoList(task);
				break;
			case 16:
				mess.obj = DataService.getMessageInfoList(task);
				break;
			case 17:
				mess.obj = DataService.getOrderInfoList(task);
				break;
			case 18:
				mess.obj = DataService.getCommentInfoList(task);
				break;
			case 19:
				mess.obj = DataService.sendOrderState(task);
				break;
			case 20:
				mess.obj = DataService.sendOrderState(task);
				break;
			case 21:
				mess.obj = DataService.sendOrderState(task);
				break;
			case 22:
				mess.obj = DataService.getHouseComments(task);
				break;
			case 23:
				mess.obj = DataService.getHouseComments(task);
				break;
			case 24:
				mess.obj = DataService.getWinXinPay(task);
				break;
			case 25:
				mess.obj = DataService.sendMyComment(task);
				break;
			// Task 26 is queued by the push receiver after a bind; the handler has no case 26, so
			// its result reaches no activity.
			case 26:
				mess.obj = DataService.sendPushUserId(task);
				break;
			case 27:
				mess.obj = DataService.getOwnerHouseInfoList(task);
				break;
			case 28:
				mess.obj = DataService.getOwnerHouseInfoList(task);
				break;	
			case 29:
				mess.obj = DataService.sendMyOwnerComment(task);
				break;	
			case 30:
				mess.obj = DataService.sendOwnerPhone(task);
				break;	
			case 31:
				mess.obj = DataService.getAreaData(task);
				break;
			case 32:
				mess.obj = DataService.getAreaData(task);
				break;
			case 33:
				mess.obj = DataService.updateUserInfo(task);
				break;
			case 35:
				mess.obj = DataService.getVersion(task);
				break;
			case 37:
				mess.obj = DataService.getVersion(task);
				break;
			case 38:
				mess.obj = DataService.sendCancelRent(task);
				break;
			case 39:
				mess.obj = DataService.sendModifyPrice(task);
				break;
			case 40:
				mess.obj = DataService.sendReRent(task);
				break;
			case 41:
				mess.obj = DataService.getHouseApplys(task);
				break;
			case 42:
				mess.obj = DataService.getHouseApplys(task);
				break;
			case 43:
				mess.obj = DataService.sendOrderState(task);
				break;
			case 44:
				mess.obj = DataService.sendOrderState(task);
				break;	
			case 45:
				mess.obj = DataService.ownerCommitInfo1(task);
				break;	
			case 46:
				mess.obj = DataService.ownerCommitInfo2(task);
				break;
			case 47:
				mess.obj = DataService.ownerCommitInfo3_1(task);
				break;
			case 48:
				mess.obj = DataService.ownerCommitInfo4(task);
				break;
			case 49:
				mess.obj = DataService.upOwnerPic(task);
				break;
			case 50:
				mess.obj = DataService.getCommInfoByKeyWord(task);
				break;
			case 51:
				mess.obj = DataService.ownerCommitInfo3_2(task);
				break;
			case 52:
				mess.obj = DataService.ownerReAdd(task);
				break;
			case 99:
				mess.obj = DataService.getDepositMarketInfo(task);	
				break;
			case 88:
				mess.obj = DataService.getFindCouponsInfo(task);	
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Sent before removal, also when the DataService call throws (obj then null).
			hand.sendMessage(mess);
			// Removal happens only after the work, so during the call the task stays at index 0
			// and this remove refers to the element the worker took.
			allTask.remove(task);
		}
	}

	/**
	 * Returns the first registered activity whose fully qualified class name contains "." plus the
	 * given name, or null. For example, "MainActivity" matches "com.kz.activity.MainActivity".
	 * Because this is a substring test, it also matches names that continue past it, such as a
	 * nested MainActivity$1, and the earliest matching entry wins.
	 */
	public static Activity getActivityByName(String activityName) {
		Iterator<Activity> iterator = allActivity.iterator();
		Activity ac;
		while (iterator.hasNext()) {
			ac = iterator.next();
			if (ac.getClass().getName().indexOf("." + activityName) >= 0) {
				return ac;
			}
		}
		return null;
	}

	/**
	 * Keeps one entry per activity class. It removes the first registered activity whose class
	 * name contains the new one's name, then appends the new instance, so a recreated screen
	 * replaces its old instance and moves to the end. Static synchronized serialises concurrent
	 * registrations.
	 */
	public synchronized static void addActivity(Activity activity) {
		String acName = activity.getClass().getName();
		Iterator<Activity> iterator = allActivity.iterator();
		Activity ac;
		int num = 0;
		while (iterator.hasNext()) {
			ac = iterator.next();
			if (ac.getClass().getName().indexOf(acName) >= 0) {
				// The break right after removing by index means the iterator is never advanced
				// after the list changed.
				allActivity.remove(num);
				break;
			}
			num++;
		}

		allActivity.add(activity);
	}

}
