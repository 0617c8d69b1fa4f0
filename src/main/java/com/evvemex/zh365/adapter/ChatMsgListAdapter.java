/*
 * Binds a caller-owned list of ChatEntity messages to chat rows. getItemViewType maps each
 * message's element type and sender side to one of eleven codes, or to -1 for element types it
 * does not recognise. dynamicCreateView inflates a layout for that code. getView builds a
 * ViewHolder when it inflates a row, then fills the sender name, avatar, send-failure icon and
 * content. Text is rendered through EmojiUtil with a sending spinner, and group tips are turned
 * into one sentence by DisplayGroupTips. Image, file, sound and video rows receive only the shared
 * header fields.
 */
package com.evvemex.zh365.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ChatEntity;
import com.evvemex.zh365.domain.TIMUserInfo;
import com.evvemex.zh365.domain.UserInfoManagerNew;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.utils.EmojiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsElemGroupInfo;
import com.tencent.TIMGroupTipsGroupInfoType;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;

import java.util.List;

public class ChatMsgListAdapter extends BaseAdapter {
    /**
     * Tag for the Log.d calls in getView and DisplayGroupTips.
     */
    private static String TAG = ChatMsgListAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied, so changes the caller makes show up after
     * notifyDataSetChanged. getCount and getItem tolerate null, but getItemViewType and getView
     * require a non-null list.
     */
    private List<ChatEntity> listMessage = null;
    public final static int TYPE_TEXT_SEND = 0; // 消息类型:文本|发送
    public final static int TYPE_TEXT_RECV = 1; // 消息类型:文本|接受
    public final static int TYPE_IMAGE_SEND = 2; // 消息类型:图片|发送
    public final static int TYPE_IMAGE_RECV = 3; // 消息类型:图片|接受
    public final static int TYPE_FILE_SEND = 4; // 消息类型:文件|发送
    public final static int TYPE_FILE_RECV = 5; // 消息类型:文件|接受
    public final static int TYPE_SOUND_SEND = 6; // 消息类型:语音|发送
    public final static int TYPE_SOUND_RECV = 7; // 消息类型:语音|接受
    public final static int TYPE_GROUP_TIPS = 8; // 消息类型:群提示
    public final static int TYPE_VIDEO_SEND = 9; // 消息类型:视频|发送
    public final static int TYPE_VIDEO_RECV = 10; // 消息类型:视频|接受

    /**
     * Must be greater than the largest type code (10), because ListView indexes its recycler by
     * view type. Adding a new TYPE_ constant therefore means raising this value.
     */
    private final static int ITEMCOUNT = 11; // 消息类型 最大数量
    private final static int HANDLER_MESSAGE_REFRESH_LIST = 1;
    private final static int HANDLER_MESSAGE_SEEK_TO = 2;

    public static MediaPlayer mPlayer = null;
    private boolean mIsVoicePalying = false;
    private Context context;
    private Activity activity;
    private int type;
    private LayoutInflater inflater;
    private ImageView currentPalyingIV;
    private AnimationDrawable currentAnimation;
    // 进度框
    private ProgressDialog progressDialog;
    private int playPos = 0;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public ChatMsgListAdapter(Context context, List<ChatEntity> messages) {
        this.listMessage = messages;
        this.context = context;
        this.activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    /*
     * Adapter的item的数量
     */
    @Override
    public int getCount() {
        return listMessage != null ? listMessage.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listMessage != null ? listMessage.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Text and SNSTips share the text codes, and GroupTips gets one code whatever the sender.
        // For example, a received Image gives 3 and a sent Video gives 9. Any other element type
        // gives -1, which equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle
        // those rows.
        ChatEntity entity = listMessage.get(position);
        if (entity.getElem().getType() == TIMElemType.Text
                || entity.getElem().getType() == TIMElemType.SNSTips) {// 文字信息
            return entity.getIsSelf() ? TYPE_TEXT_SEND : TYPE_TEXT_RECV;
        } else if (entity.getElem().getType() == TIMElemType.Image) {// 图片信息
            return entity.getIsSelf() ? TYPE_IMAGE_SEND : TYPE_IMAGE_RECV;
        } else if (entity.getElem().getType() == TIMElemType.File) {// 文件
            return entity.getIsSelf() ? TYPE_FILE_SEND : TYPE_FILE_RECV;
        } else if (entity.getElem().getType() == TIMElemType.Sound) {// 语音
            return entity.getIsSelf() ? TYPE_SOUND_SEND : TYPE_SOUND_RECV;
        } else if (entity.getElem().getType() == TIMElemType.GroupTips) {// 系统消息
            return TYPE_GROUP_TIPS;
        } else if (entity.getElem().getType() == TIMElemType.Video) {// 视频消息
            return entity.getIsSelf() ? TYPE_VIDEO_SEND : TYPE_VIDEO_RECV;
        } else {
            return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    /*
     * 加载布局
     */
    private View dynamicCreateView(int position) {
        View view = null;
        int type = getItemViewType(position);
        Log.e("ffff", type + "ssssssssssss");
        switch (type) {
            case TYPE_TEXT_SEND:
                view = inflater.inflate(R.layout.chat_item_text_right, null);
                break;
            case TYPE_TEXT_RECV:
                view = inflater.inflate(R.layout.chat_item_text_left, null);
                break;
            case TYPE_GROUP_TIPS:
                view = inflater.inflate(R.layout.chat_item_group_tips, null);
                break;
            default:
                view = inflater.inflate(R.layout.chat_item_text_left, null);
                break;
        }
        return view;
    }

    /**
     * 更新listView中的Item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatEntity entity = listMessage.get(position);
        TIMElem elem = entity.getElem();
        ViewHolder viewHolder;
        // Views are looked up once, on inflation, based on the element type of the message that
        // first fills the row. ListView only hands back a convertView of the same view type, so
        // the cached holder fields match the new message.
        if (convertView == null) {
            convertView = dynamicCreateView(position);
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_sendtime);
            if (elem.getType() == TIMElemType.GroupTips) {
                viewHolder.tvContent = (TextView) convertView
                        .findViewById(R.id.tv_msg_content);
            } else {
                viewHolder.avatar = (ImageView) convertView
                        .findViewById(R.id.iv_avatar);
                viewHolder.tvUserName = (TextView) convertView
                        .findViewById(R.id.tv_username);
                // Fixed width of 350 pixels with an end ellipsis, so long group nicknames are cut
                // with "…" instead of widening the bubble.
                viewHolder.tvUserName.setWidth(350);
                viewHolder.tvUserName.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.pbSending = (ProgressBar) convertView
                        .findViewById(R.id.pb_status);
                // The status icon is only looked up for the user's own messages. For received
                // messages it stays null, and the null check before setVisibility below relies on
                // that.
                if (entity.getIsSelf()) {
                    viewHolder.ivMsgStatus = (ImageView) convertView
                            .findViewById(R.id.iv_msg_status);
                }
                // tvContent is only bound for text, SNSTips and unrecognised (-1) rows. It stays
                // null for image, file, sound and video rows, so only the Text and -1 paths below
                // may write to it.
                if (elem.getType() == TIMElemType.Text
                        || elem.getType() == TIMElemType.SNSTips
                        || getItemViewType(position) == -1) {
                    viewHolder.tvContent = (TextView) convertView
                            .findViewById(R.id.tv_chatcontent);// 表情不能识别的时候就加载到text上
                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Group tips have no sender header. All other rows get a nickname (group chats only) and
        // an avatar.
        if (elem.getType() != TIMElemType.GroupTips) {// 个人用户头像显示
            String faceUrl = null;
            String nickName = null;
            // In group chats the name comes from the stored profile for the user's own messages.
            // For others it comes from the contacts map keyed by sender name, falling back to the
            // raw sender name for non-contacts. The avatar of others comes from the message's
            // sender profile.
            if (entity.getType() == TIMConversationType.Group) {
                // 显示发送者名称
                faceUrl = null;
                nickName = null;
                if (entity.getIsSelf()) {// 发送者是自己
                    nickName = UserInfoManagerNew.getInstance().getNickName();
                    faceUrl = UserInfoManagerNew.getInstance().getFaceUrl();
                    Log.e("ffff", faceUrl + "nnnnnnnnnnnnnn");
                } else {
                    TIMUserInfo userInfo = UserInfoManagerNew.getInstance()
                            .getContactsList().get(entity.getSenderName());
                    if (userInfo != null) {
                        nickName = userInfo.getDisplayUserName();
                    } else {// 因为群不是好友不在收信人列表里面
                        nickName = entity.getSenderName();
                    }
                    faceUrl = entity.getMessage().getSenderProfile()
                            .getFaceUrl();
                }
                // 动态部分，显示用户名称之类的
                viewHolder.tvUserName.setText(nickName);

            } else {
                // faceUrl stays null in this branch, so the ImageLoader call below receives a null
                // URL for private chats.
                viewHolder.tvUserName.setVisibility(View.GONE);// 私聊是两个人本身知道聊天的昵称
            }
            ImageLoader.getInstance().displayImage(faceUrl, viewHolder.avatar,
                    ImageLoaderProperty.setUserImageProperty(),
                    new AnimateFirstDisplayListener());// 设置头像
        }

        // 发送状态的显示设置，只针对发送者，非发送失败的消息隐藏状态图标
        String strLog = "msg status:";
        Log.d(TAG, strLog + entity.getStatus());
        // ivMsgStatus is non-null only on the user's own rows. The icon appears only for SendFail
        // and is hidden for every other status, including Sending.
        if (viewHolder.ivMsgStatus != null) {
            viewHolder.ivMsgStatus.setVisibility(entity.getStatus() != TIMMessageStatus.SendFail
                    ? View.GONE : View.VISIBLE);
        }

        // Only Text and GroupTips fill the content view. SNSTips shares the text layout but takes
        // the default branch, so its content view is not written here.
        switch (elem.getType()) {
            case Text:
                DisplayTextMsg(elem, viewHolder, position, entity.getStatus());
                break;
            case GroupTips:
                DisplayGroupTips(elem, viewHolder, position);
                break;
            default:
                break;
        }
        // For unrecognised types tvContent was bound from tv_chatcontent during inflation, so this
        // placeholder text has a view to land in.
        if (getItemViewType(position) == -1) {// 不能显示的解析为文字，也许是新增表情
            viewHolder.tvContent.setText("此表情丑的看不到~");
        }
        return convertView;
    }

    /**
     * Builds one sentence from the tip type, resolving each user id with
     * UserInfoManagerNew.getDisplayName. Users are joined with commas and no trailing comma. For
     * example, Join with operator A and users B, C yields "A邀请B,C加入了群聊". Tip types not listed here
     * leave the text empty.
     */
    private void DisplayGroupTips(TIMElem elem, ViewHolder viewHolder,
                                  int position) {
        TIMGroupTipsElem groupTips = (TIMGroupTipsElem) elem;
        String strTmp = new String();
        Log.d(TAG, "DisplayGroupTips:" + groupTips.getOpUser() + ":"
                + groupTips.getTipsType());

        String strOpUser = UserInfoManagerNew.getInstance().getDisplayName(
                groupTips.getOpUser());
        if (groupTips.getTipsType() == TIMGroupTipsType.Join) {// 群成员增加提示

            strTmp = strOpUser + "邀请";
            for (int i = 0; i < groupTips.getUserList().size(); i++) {
                strTmp += UserInfoManagerNew.getInstance().getDisplayName(
                        groupTips.getUserList().get(i));

                // The comma is skipped after the last index, so a single user gets no separator at
                // all.
                if (i != groupTips.getUserList().size() - 1)
                    strTmp += ",";
            }
            strTmp += "加入了群聊";

        } else if (groupTips.getTipsType() == TIMGroupTipsType.ModifyGroupInfo) {// 群信息变更提示
            strTmp = strOpUser;
            String strLog = "ModifyGroupInfo:";
            Log.d(TAG, strLog + groupTips.getGroupInfoList().size());
            // Each changed field appends its label and new content with no separator between them.
            // For example, a name change to X followed by a notice change to Y gives operator +
            // "修改群名称为X修改群公告为Y".
            for (int i = 0; i < groupTips.getGroupInfoList().size(); i++) {
                TIMGroupTipsElemGroupInfo groupInfo = (TIMGroupTipsElemGroupInfo) groupTips
                        .getGroupInfoList().get(i);
                Log.d(TAG, groupInfo.getType() + ":" + groupInfo.getContent());
                if (groupInfo.getType() == TIMGroupTipsGroupInfoType.ModifyName) {
                    strTmp += "修改群名称为";
                } else if (groupInfo.getType() == TIMGroupTipsGroupInfoType.ModifyIntroduction) {
                    strTmp += "修改群简介为";
                } else if (groupInfo.getType() == TIMGroupTipsGroupInfoType.ModifyNotification) {
                    strTmp += "修改群公告为";
                } else {
                    strTmp += "修改群资料为";
                }
                strTmp += groupInfo.getContent();
            }

        } else if (groupTips.getTipsType() == TIMGroupTipsType.Quit) {// 退群提示
            strTmp = strOpUser + "退出群聊";
        } else if (groupTips.getTipsType() == TIMGroupTipsType.Kick) {// 踢出群提示
            // Unlike the other branches, Kick starts from the empty strTmp and omits the operator,
            // so it yields only "B,C被踢出群".
            for (int i = 0; i < groupTips.getUserList().size(); i++) {
                strTmp += UserInfoManagerNew.getInstance().getDisplayName(
                        groupTips.getUserList().get(i));
                if (i != groupTips.getUserList().size() - 1)
                    strTmp += ",";
            }
            strTmp += "被踢出群";
        } else if (groupTips.getTipsType() == TIMGroupTipsType.SetAdmin) {// 设置管理员
            strTmp = strOpUser + "设置";
            String strLog = "set admin:";
            Log.d(TAG, strLog + groupTips.getUserList().size());
            for (int i = 0; i < groupTips.getUserList().size(); i++) {
                strTmp += UserInfoManagerNew.getInstance().getDisplayName(
                        groupTips.getUserList().get(i));
                if (i != groupTips.getUserList().size() - 1)
                    strTmp += ",";
            }
            strTmp += "为管理员";
        } else if (groupTips.getTipsType() == TIMGroupTipsType.CancelAdmin) {// 取消管理员
            strTmp = strOpUser + "取消";
            for (int i = 0; i < groupTips.getUserList().size(); i++) {
                strTmp += UserInfoManagerNew.getInstance().getDisplayName(
                        groupTips.getUserList().get(i));
                if (i != groupTips.getUserList().size() - 1)
                    strTmp += ",";
            }
            strTmp += "管理员身份";
        } else if (groupTips.getTipsType() == TIMGroupTipsType.ModifyMemberInfo) {// 群成员资料变更
            // Any ModifyMemberInfo tip is shown as a mute by the operator followed by the user
            // names, with no closing phrase.
            strTmp = strOpUser + "禁言";
            for (int i = 0; i < groupTips.getUserList().size(); i++) {
                strTmp += UserInfoManagerNew.getInstance().getDisplayName(
                        groupTips.getUserList().get(i));
                if (i != groupTips.getUserList().size() - 1)
                    strTmp += ",";
            }
        }
        viewHolder.tvContent.setText(strTmp);
    }

    /**
     * Only called from the Text case, so the cast to TIMTextElem holds. The text goes through
     * EmojiUtil to turn emoji codes into spans. The spinner is visible only while the status is
     * Sending and is hidden for every other status.
     */
    private void DisplayTextMsg(TIMElem elem, ViewHolder viewHolder,
                                int position, TIMMessageStatus status) {
        TIMTextElem textElem = (TIMTextElem) elem;
        SpannableString spannableString = EmojiUtil.getInstace()
                .getSpannableString(context, textElem.getText());
        viewHolder.tvContent.setText(spannableString);
        viewHolder.pbSending.setVisibility(status != TIMMessageStatus.Sending
                ? View.GONE : View.VISIBLE);

    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls. A field stays
     * null unless getView looked it up for that row's element type and sender.
     */
    static class ViewHolder {
        public ImageView avatar;
        public ImageView ivContent;
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public ProgressBar pbSending;
        public ImageView ivMsgStatus; // 发送状态
        public RelativeLayout rlPttContent; // 语音消息 发送时触发
        public RelativeLayout rl_pic_new_content; // 图片消息 发送时触发
        public RelativeLayout rl_file_content; // 文件 发送时触发
        public TextView tvFileSize; // 文件大小
        public TextView tvSaveState; // 文件保存状态
    }

}
