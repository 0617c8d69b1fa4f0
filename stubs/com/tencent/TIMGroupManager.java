// Stand-in for the Tencent IM SDK (in-process, see TIMManager): groups and the
// users that joined them. Joining puts a Join tip in the group's conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * applyJoinGroup needs a logged-in user and posts ERR_ALREADY_MEMBER for a repeat join; otherwise
 * it adds the user, posts onSuccess, and stamps the tip with the groupId as sender and SendSucc.
 * An unknown group counts zero members.
 */
public class TIMGroupManager {

	/** The answer to applyJoinGroup when the user is already a member (the app treats it as joined). */
	static final int ERR_ALREADY_MEMBER = 10013;

	private static final TIMGroupManager mInstance = new TIMGroupManager();

	private final HashMap<String, LinkedHashSet<String>> mMembers = new HashMap<String, LinkedHashSet<String>>();

	private TIMGroupManager() {
	}

	public static TIMGroupManager getInstance() {
		return mInstance;
	}

	public void applyJoinGroup(final String groupId, String reason, final TIMCallBack callBack) {
		final String user = TIMManager.getInstance().getLoginUser();
		if (user == null) {
			TIMManager.post(new Runnable() {
				@Override
				public void run() {
					callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
				}
			});
			return;
		}
		if (isMember(groupId, user)) {
			TIMManager.post(new Runnable() {
				@Override
				public void run() {
					callBack.onError(ERR_ALREADY_MEMBER, user + " is already a member of " + groupId);
				}
			});
			return;
		}
		LinkedHashSet<String> members = mMembers.get(groupId);
		if (members == null) {
			members = new LinkedHashSet<String>();
			mMembers.put(groupId, members);
		}
		members.add(user);
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
		List<String> users = new ArrayList<String>();
		users.add(user);
		TIMMessage tips = new TIMMessage();
		tips.addElement(new TIMGroupTipsElem(TIMGroupTipsType.Join, user, users));
		TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
		tips.stamp(conversation, groupId, false, TIMMessageStatus.SendSucc);
		conversation.receive(tips);
	}

	public void getGroupDetailInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
		final List<TIMGroupDetailInfo> infos = new ArrayList<TIMGroupDetailInfo>();
		for (String groupId : groupIds) {
			LinkedHashSet<String> members = mMembers.get(groupId);
			infos.add(new TIMGroupDetailInfo(members == null ? 0 : members.size()));
		}
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(infos);
			}
		});
	}

	boolean isMember(String groupId, String user) {
		LinkedHashSet<String> members = mMembers.get(groupId);
		return members != null && members.contains(user);
	}
}
