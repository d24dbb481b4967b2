package com.lansano.app.android.yakeaskdoc;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities: each adds itself in onCreate and removes itself in onDestroy, so the
 * app can close them all at once.
 */
public class ActivityCollector {

	/**
	 * Created lazily by getInstance; the method is synchronized so two threads cannot each create
	 * an instance.
	 */
	private static ActivityCollector instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityCollector() {
	}

	public static synchronized ActivityCollector getInstance() {
		if (instance == null) {
			instance = new ActivityCollector();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes the open activities of the given class.
	 */
	public void finishActivity(Class<?> cls) {
		// Walks a copy, because a finished activity removes itself from the list in onDestroy.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Only an exact class match is finished; subclasses of cls stay open.
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every open activity; a copy is walked because finishing may remove entries.
	 */
	public void finishAll(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Also drops activities that were already finishing and so were skipped above.
		activities.clear();
	}

	/**
	 * Closes every activity, then ends the app's process.
	 */
	public void exitApp(Context context) {
		finishAll(context);
		// The process is killed right after finish is requested, so the finished activities'
		// onDestroy may never run.
		Process.killProcess(Process.myPid());
	}
}
