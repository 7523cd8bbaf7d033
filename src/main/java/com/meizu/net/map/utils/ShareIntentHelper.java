package com.meizu.net.map.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.meizu.net.map.R;

import java.util.ArrayList;
import java.util.List;

public class ShareIntentHelper {
	
	private boolean inProgress = true;
	private static ShareIntentHelper instance;
	/**
	 * isExcluded drops a target. onIntentPrepared lets the caller fill in each intent before it is
	 * listed. handleIntents returns true when the caller consumed the list itself, and
	 * shouldHandleEmpty returns true to skip onNoShareTargets.
	 */
	public interface ShareCallback{
		boolean shouldHandleEmpty();
		boolean isExcluded(ResolveInfo info);
		void onIntentPrepared(Intent intent,  ResolveInfo info,int id);
		boolean handleIntents(List<Intent> intents);
	}
	
	private ShareIntentHelper(){
	}
	
	public static synchronized ShareIntentHelper getInstance(){
		if(instance == null){
			instance = new ShareIntentHelper();
		}
		return instance;
	}
	
	private List<Intent> buildShareIntents(Activity activity, List<ResolveInfo> resolveInfos,
			PackageManager manager, ShareCallback cb) {
		List<Intent> intents = new ArrayList<Intent>();
		for (int i = 0; i < resolveInfos.size(); i++) {
			ResolveInfo info = resolveInfos.get(i);
			String packageName = info.activityInfo.packageName;
			String className = info.activityInfo.name;
			CharSequence label = info.loadLabel(manager);
			if (cb.isExcluded(info)) {
				continue;
			}
			// The listed package names and activity classes are rerouted to this app's own
			// activities with a resource label. The id passed to onIntentPrepared is 0 to 3 for
			// those cases and 4 for every other target, which keeps its own component.
			Intent intent = new Intent(Intent.ACTION_SEND);
			if ("com.sina.weibo".equals(packageName) || "com.sina.weibopro".equals(packageName)) {
				// packageName is replaced too, so the LabeledIntent built below gets this app's
				// package as its source.
				packageName = activity.getPackageName();
				intent.setComponent(new ComponentName(packageName, "com.meizu.net.map.ShareSinaWeiboActivity"));
				label = ResourceUtils.getString2(R.string.share_sina_weibo);
                cb.onIntentPrepared(intent, info, 0);

            } else if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(className)) {
				packageName = activity.getPackageName();
				intent.setComponent(new ComponentName(packageName, "com.meizu.net.map.ShareWechatTimelineActivity"));
				label = ResourceUtils.getString2(R.string.share_pengyouquan);
                cb.onIntentPrepared(intent, info, 1);

            } else if ("com.tencent.mm.ui.tools.ShareImgUI".equals(className)) {
				packageName = activity.getPackageName();
				intent.setComponent(new ComponentName(packageName, "com.meizu.net.map.ShareWechatSessionActivity"));
				label = ResourceUtils.getString2(R.string.share_wechat_session);
                cb.onIntentPrepared(intent, info, 2);

            } else if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(className)) {
				packageName = activity.getPackageName();
				intent.setComponent(new ComponentName(packageName, "com.meizu.net.map.ShareWechatFavoriteActivity"));
				label = ResourceUtils.getString2(R.string.share_wechat_favorite);
                cb.onIntentPrepared(intent, info, 3);

			} else {
                intent.setComponent(new ComponentName(packageName, className));
                cb.onIntentPrepared(intent, info, 4);
			}
			//LabeledIntent为Intent子类，追加文字信息
			intents.add(new LabeledIntent(intent, packageName, label,  0));
		}
		return intents;
	}

	public void share(Activity activity, ShareCallback callback) {
		if (!inProgress) return;
		inProgress = false;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		PackageManager manager = activity.getPackageManager();
		List<ResolveInfo> resolveInfos = manager.queryIntentActivities(shareIntent, 0);
		resolveInfos = new ResolveInfoComparator(manager).prioritizeTargets(resolveInfos);
		if (!resolveInfos.isEmpty()) {
			// The list can be empty when the callback excludes every target; that case falls
			// through to the empty handling below.
			List<Intent> intents = buildShareIntents(activity, resolveInfos, manager,callback);
	        if (!intents.isEmpty()) {
	            //如果Activity自行处理分享流程
	            if (!callback.handleIntents(intents)) {
	                startChooser(activity, intents);
	            }
	            inProgress = true;
	            return;
	        }
		}
		if(!callback.shouldHandleEmpty()){
			onNoShareTargets(activity);
		}
        inProgress = true;
	}

	public void startChooser(Activity activity, List<Intent> intents) {
		if (intents != null && !intents.isEmpty() && activity != null) {
			// The last intent becomes the chooser's base and the rest are shown as extra entries.
			// Example: three intents give one base and two initial intents. The caller's list is
			// shortened by one.
			Intent chooser = intents.remove(intents.size() - 1);
			chooser = Intent.createChooser(chooser,ResourceUtils.getString2(R.string.share_shareto));
	    	chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
	        activity.startActivity(chooser);
		}
        // Reset even when nothing was started.
        inProgress = true;
	}
	
	public void onNoShareTargets(Activity activity) {
	}
}
