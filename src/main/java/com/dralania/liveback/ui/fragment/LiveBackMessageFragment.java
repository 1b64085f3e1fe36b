/*
 * Shows a playback room's chat messages in a RecyclerView, either all of them or only those from
 * teachers and assistants. setRoom subscribes to the room's chat view model. Each change
 * notification rebuilds the lists through getMessageList, refreshes the adapter and scrolls to the
 * last message, unless the list is scrolling; then the refresh waits until the scroll listener
 * sees the list go idle. The adapter builds each row from a colored sender/content span plus an
 * optional emoticon or picture, and picture taps go to the router listener. In landscape the list
 * fades to low opacity three seconds after the last touch or rotation, and it returns to full
 * opacity on touch or in portrait.
 */
package com.dralania.liveback.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.emoji.EmojiLoader;
import com.dralania.liveback.ui.LiveBackUiSDK;
import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.model.PhotoModel;
import com.dralania.liveback.ui.util.DipUtil;
import com.dralania.liveback.ui.util.LPDefEmoticonsOld;
import com.dralania.liveback.ui.util.LinearLayoutWrapManager;
import com.squareup.picasso.Picasso;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.imodels.IMessageModel;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.player.playback.PBRoom;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * <p/>
 * 聊天的Fragment
 */
public class LiveBackMessageFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView pbMessageNotice;
    private MessageAdapter messageAdapter;
    /**
     * Every non-null message from the chat view model, rebuilt from scratch by getMessageList; it
     * stays null until setRoom runs.
     */
    private List<IMessageModel> messageList;
    private List<IMessageModel> filterMessageList; //只含老师和助教的消息
    /**
     * Subscription to the chat change stream; it is replaced in setRoom and released in onDestroy.
     */
    private Disposable subscriptionOfMessageChange;
    private PBRoom mRoom;
    /**
     * Set when a change arrives mid-scroll, so the scroll listener can apply it once the list is
     * idle.
     */
    private boolean pendingNotification = false;
    /**
     * True while the list is dragging or settling, as reported by the scroll listener.
     */
    private boolean scrolling = false;
    private List<PhotoModel> list = new ArrayList<>();

    private boolean isLandscape; // 是否是横屏
    /**
     * Current list alpha: 0.2 after the landscape fade and 1 after opacity(). It starts at 0, so
     * the first opacity() call also writes 1.
     */
    private float itemAlpha; //透明度
    private final static int SILENCE_DELAY = 3 * 1000; //定时器执行的毫秒数
    /**
     * Map from offline emoticon codes to local file paths, re-read from the room on each bind
     * while offline.
     */
    private HashMap<String, String> localExpressionFiles;
    private View view;

    /**
     * Must run before getMessageList or filterMessage, because it creates both lists. The change
     * callback also uses the adapter and the RecyclerView, so onCreateView must have run before
     * the first notification arrives. Any earlier subscription is dropped first, so only one
     * stream feeds these lists.
     */
    public void setRoom(PBRoom PBRoom) {
        this.mRoom = PBRoom;
        this.mRoom.getChatVM();
        messageList = new ArrayList<>();
        filterMessageList = new ArrayList<>();
        LPRxUtils.unSubscribe(subscriptionOfMessageChange);

        // Refreshes only when the view exists; getMessageList rebuilds the lists and pushes them
        // into the adapter before the scroll.
        if (recyclerView != null) {
            messageAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(getMessageList().size() - 1);
        }

        // Notifications are moved to the main thread because they touch the adapter and the
        // RecyclerView.
        subscriptionOfMessageChange = this.mRoom.getChatVM().getObservableOfNotifyDataChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<List<IMessageModel>>() {
                    @Override
                    public void call(List<IMessageModel> s) {
                        // 不能在 RecyclerView 正在滑动的时候 RecyclerView.notifyDataSetChanged
                        // 会异常
                        if (scrolling) {
                            // 等滑动停止的时候，会有通知，类似监听模式，停止了再通知一次就是了
                            pendingNotification = true;
                        } else {
                            // When the view model reports zero messages, nothing is redrawn here,
                            // and the adapter keeps showing its last data.
                            if (mRoom.getChatVM().getMessageCount() == 0) { // 清屏

                            } else {
                                // Rebuilds the adapter's data. The return value is unused here,
                                // and the scroll below calls getMessageList again to get the size.
                                getMessageList();
                                messageAdapter.notifyDataSetChanged();
                                //聊天置顶的转变方式
                                recyclerView.scrollToPosition(getMessageList().size() - 1);
                            }
                        }
                    }
                });
    }

    /**
     * Copies every non-null message from the chat view model into messageList and also adds
     * teacher and assistant messages to filterMessageList. It then hands whichever list
     * isMessageFilter selects to the adapter and returns that list. The adapter copies the list,
     * so callers still need notifyDataSetChanged to redraw. Example: with messages from a teacher,
     * a student and an assistant, the filtered list holds two entries and the full list three.
     */
    public List<IMessageModel> getMessageList() {
        // Both lists are cleared first, so repeated calls never duplicate entries.
        messageList.clear();
        filterMessageList.clear();
        for (int i = 0; i < mRoom.getChatVM().getMessageCount(); i++) {
            IMessageModel message = mRoom.getChatVM().getMessage(i);
            if (message != null) {
                messageList.add(message);
                if (message.getFrom().getType()
                        == LPConstants.LPUserType.Teacher ||
                        message.getFrom().getType()
                                == LPConstants.LPUserType.Assistant) {
                    filterMessageList.add(message);
                }
            }
        }
        if (isMessageFilter) {
            messageAdapter.setMessageList(filterMessageList);
            return filterMessageList;
        }
        messageAdapter.setMessageList(messageList);

        return messageList;
    }

    public void clearMessage() {
        messageList.clear();
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_liveback_message, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_liveback_message_recycleview);
        pbMessageNotice = (TextView) view.findViewById(R.id.fragment_liveback_message_notice);

        recyclerView.setLayoutManager(new LinearLayoutWrapManager(getContext()));
        messageAdapter = new MessageAdapter();
        recyclerView.setAdapter(messageAdapter);

        // Tracks scrolling so that change notifications are not applied while the list moves, and
        // replays one deferred notification when it stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle state, dragging or settling, counts as scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pendingNotification && messageAdapter != null) {
                        getMessageList();
                        messageAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(getMessageList().size() - 1);
                        pendingNotification = false;
                    }
                    scrolling = false;
                } else {
                    scrolling = true;
                }
            }
        });

        // Every touch cancels the pending fade. Pressing restores full opacity, and lifting in
        // landscape schedules a new fade after SILENCE_DELAY.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.removeCallbacks(mSilenceRunnable); //移除已经加入的定时器
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按下
                        opacity();
                        break;

                    case MotionEvent.ACTION_UP: // 抬起
                        if (isLandscape) { // 横屏才透明
                            mHandler.postDelayed(mSilenceRunnable, SILENCE_DELAY);
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so its own scrolling still
                // works.
                return false;
            }
        });

        // Reads the starting orientation, since onConfigurationChanged reports only later changes.
        initDirection();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops change callbacks once the fragment is destroyed.
        LPRxUtils.unSubscribe(subscriptionOfMessageChange);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Drops any scheduled fade, so only the timer started for the new orientation remains.
        mHandler.removeCallbacks(mSilenceRunnable);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            mHandler.postDelayed(mSilenceRunnable, SILENCE_DELAY);
        } else {
            opacity();
            isLandscape = false;
        }
        // Rebinds every row, because row backgrounds and message colors depend on isLandscape.
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Teacher and assistant names are orange; every other user type is gray.
     */
    private int getMsgSenderColor(LPConstants.LPUserType LPUserType) {
        if (LPUserType == LPConstants.LPUserType.Assistant || LPUserType == LPConstants.LPUserType.Teacher) {
            return ContextCompat.getColor(getContext(), R.color.liveback_orange_600);
        }
        return ContextCompat.getColor(getContext(), R.color.liveback_gray_500);
    }

    /**
     * In portrait all message text is white; in landscape teacher and assistant text is orange and
     * all other text is light gray.
     */
    public int getMsgColor(LPConstants.LPUserType LPUserType) {
        if (isLandscape) {
            if (LPUserType == LPConstants.LPUserType.Assistant || LPUserType == LPConstants.LPUserType.Teacher) {
                return ContextCompat.getColor(getContext(), R.color.liveback_orange_500);
            }
            return ContextCompat.getColor(getContext(), R.color.liveback_gray_350);
        }
        return ContextCompat.getColor(getContext(), R.color.liveback_white);
    }


    /**
     * Builds the row text: it cuts long names, hides bracketed content and takes its colors from
     * getMsgSenderColor and getMsgColor. Students get no indent, while every other type gets
     * getIndent(v) characters before the name.
     */
    private SpannableString getSpanText(IMessageModel messageModel) {
        String name = messageModel.getFrom().getName();
        // Example: a 10-character name keeps its first 8 characters plus the ellipsis, and a
        // 9-character name is cut too, while an 8-character name is kept whole.
        if (name.length() >= 9) { //只显示前8个字符
            name = name.substring(0, 8) + "···";
        }
        // Indent step: 0 by default, 2 for teachers and 4 for assistants; getIndent turns it into
        // v+1 characters.
        int v = 0;
        if (messageModel.getFrom().getType() == LPConstants.LPUserType.Teacher) {
            v = 2;
        } else if (messageModel.getFrom().getType() == LPConstants.LPUserType.Assistant) {
            v = 4;
        }
        String content = "";
        // Content wrapped in square brackets is left empty, so only the name appears in the text.
        if (messageModel.getContent().startsWith("[") && messageModel.getContent().endsWith("]")) {

        } else {
            content = messageModel.getContent();
        }

        SpannableString spanText = null;
        if (messageModel.getFrom().getType() == LPConstants.LPUserType.Student) {
            // Example: name "Tom" and content "hi" give "Tom hi", with the sender color on [0,3)
            // and the message color on [3,6), the space included.
            spanText = new SpannableString(name + " " + content);
            spanText.setSpan(new ForegroundColorSpan(getMsgSenderColor(messageModel.getFrom().getType())), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getMsgColor(messageModel.getFrom().getType())), name.length(), name.length() + content.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Example for a teacher (v = 2): three indent characters precede the name. With name
            // "Tom" and content "hi" the text is 9 characters long, the sender color covers [0,1)
            // and [2,6), and the message color covers [7,9).
            spanText = new SpannableString(getIndent(v, messageModel) + name + " " + content);
            // Skips the first span when v is 0, a non-student that is neither teacher nor
            // assistant, because its end would be -1.
            if (v - 1 >= 0) {
                spanText.setSpan(new ForegroundColorSpan(getMsgSenderColor(messageModel.getFrom().getType())), 0, v - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spanText.setSpan(new ForegroundColorSpan(getMsgSenderColor(messageModel.getFrom().getType())), v, name.length() + v + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getMsgColor(messageModel.getFrom().getType())), name.length() + v + 2, name.length() + content.length() + v + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanText;
    }

    /**
     * Starts the fade timer when the view is created in landscape. Portrait needs nothing, because
     * the list begins fully opaque.
     */
    private void initDirection() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            mHandler.postDelayed(mSilenceRunnable, SILENCE_DELAY);
        }
    }

    /**
     * Holds its own copy of the current message list; getMessageList replaces it, and the fragment
     * calls notifyDataSetChanged afterwards.
     */
    private class MessageAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {
        private List<IMessageModel> data = new ArrayList<>();

        /**
         * Copies the given list rather than keeping it, so the fragment's later clear() calls on
         * its lists do not change the rows until the next setMessageList.
         */
        void setMessageList(List<IMessageModel> messageList) {
            data.clear();
            data.addAll(messageList);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liveback_message, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Guards positions past the copied data; such a row is bound with nothing changed.
            if (position < data.size()) {
                if (isLandscape) {
                    // The background is picked on every bind, so rotating and then calling
                    // notifyDataSetChanged restyles recycled rows.
                    holder.itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.liveback_item_chat_lanscape_bg)); //item的背景色
                } else {
                    holder.itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.liveback_item_chat_portrait_bg)); //item的背景色
                }

                IMessageModel messageModel = data.get(position);

                // Only teachers and assistants show a type label, colored like their name.
                String type = "";
                if (messageModel.getFrom().getType() == LPConstants.LPUserType.Teacher) {
                    holder.messageSenderType.setVisibility(View.VISIBLE);
                    type = getResources().getString(R.string.liveback_message_type_teacher);
                } else if (messageModel.getFrom().getType() == LPConstants.LPUserType.Assistant) {
                    holder.messageSenderType.setVisibility(View.VISIBLE);
                    type = getResources().getString(R.string.liveback_message_type_assistant);
                } else {
                    holder.messageSenderType.setVisibility(View.GONE);
                }
                holder.messageSenderType.setText(type);
                holder.messageSenderType.setTextColor(getMsgSenderColor(messageModel.getFrom().getType()));

                // Recycled rows may still show an earlier emoticon or picture, so both are hidden
                // before the message type decides what to show.
                holder.gifImg.setVisibility(View.GONE);
                holder.imgContainer.setVisibility(View.GONE);
                // Offline, the expression map is re-read from the room on every bind, and each
                // later use of it here is guarded by an offline check.
                if (LiveBackUiSDK.isOffline() && mRoom != null) {
                    localExpressionFiles = mRoom.getExpressionFiles();
                }
                if (messageModel.getMessageType() == LPConstants.MessageType.Text) {

                    if (LiveBackUiSDK.isOffline()) {
                        if (localExpressionFiles != null && localExpressionFiles.containsKey(messageModel.getContent())) {
                            SpannableString spanText = getSpanText(messageModel);
                            holder.messageInfo.setText(spanText);
                            if (messageModel.getFrom().getType() == LPConstants.LPUserType.Teacher || messageModel.getFrom().getType() == LPConstants.LPUserType.Assistant) {
                                // Links become clickable only in teacher and assistant messages;
                                // other senders get an auto-link mask of 0.
                                Linkify.addLinks(holder.messageInfo, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                            } else {
                                holder.messageInfo.setAutoLinkMask(0);
                            }
                            holder.gifImg.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity()).load("file://" + localExpressionFiles.get(messageModel.getContent())).into(holder.gifImg);

                        } else {
                            SpannableString spanText = getSpanText(messageModel);
                            holder.messageInfo.setText(spanText);
                            if (messageModel.getFrom().getType() == LPConstants.LPUserType.Teacher || messageModel.getFrom().getType() == LPConstants.LPUserType.Assistant) {
                                Linkify.addLinks(holder.messageInfo, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                            } else {
                                holder.messageInfo.setAutoLinkMask(0);
                            }
                        }
                    } else {
                        // Online, known emoticon codes show the sender row and the bundled image.
                        if (LPDefEmoticonsOld.sXhsEmoticonHashMap.containsKey(messageModel.getContent())) {
                            holder.messageInfo.setText(getSpanText(messageModel));
                            holder.gifImg.setVisibility(View.VISIBLE);
                            holder.gifImg.setImageResource(EmojiLoader.getEmojiResourceId(getContext(), messageModel.getContent()));
                        } else {
                            SpannableString spanText = getSpanText(messageModel);
                            holder.messageInfo.setText(spanText);
                            if (messageModel.getFrom().getType() == LPConstants.LPUserType.Teacher || messageModel.getFrom().getType() == LPConstants.LPUserType.Assistant) {
                                Linkify.addLinks(holder.messageInfo, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                            } else {
                                holder.messageInfo.setAutoLinkMask(0);
                            }
                        }
                    }

                } else if (messageModel.getMessageType() == LPConstants.MessageType.Emoji) {
                    // Offline with a local map, emoji images load from the mapped file; otherwise
                    // they load from the message's URL.
                    holder.messageInfo.setText(getSpanText(messageModel));
                    if (LiveBackUiSDK.isOffline() && localExpressionFiles != null) {
                        holder.gifImg.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load("file://" + localExpressionFiles.get(messageModel.getContent())).into(holder.gifImg);
                    } else {
                        holder.gifImg.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(messageModel.getUrl()).into(holder.gifImg);
                    }
                } else if (messageModel.getMessageType() == LPConstants.MessageType.Image) {
                    // Pictures sit in a container that setImgWAndH sizes before loading.
                    holder.messageInfo.setText(getSpanText(messageModel));
                    holder.imgContainer.setVisibility(View.VISIBLE);
                    setImgWAndH(holder.imgContainer, holder.chatImg, messageModel);

                }
            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }


    /**
     * Sizes the picture box from the message's reported width and height, keeping the aspect ratio
     * while clamping each side. It then loads the URL scaled to that box and makes the box open a
     * preview through the router listener.
     */
    private void setImgWAndH(final RelativeLayout imgContainer, ImageView chatImg, IMessageModel messageModel) {
        final String url = messageModel.getUrl();
        int imageW = messageModel.getImageWidth();
        int imageH = messageModel.getImageHeight();
        final RelativeLayout.LayoutParams imgContainerLp = ((RelativeLayout.LayoutParams) imgContainer.getLayoutParams());
        float w = imageW;
        float h = imageH;
        float wihRatio = w / h;
        // A zero width, or a zero width and height where 0/0 gives NaN, falls back to a square
        // ratio of 1.
        if (wihRatio == 0 || Float.isNaN(wihRatio)) {
            wihRatio = 1;
        }

        // The box stays within 80dp to 160dp on each side where the image's ratio allows. Example
        // at ratio 2: a 400x200 image is capped to 160x80.
        int maxW = DipUtil.dip2px(getContext(), 160);
        int maxH = DipUtil.dip2px(getContext(), 160);
        int minW = DipUtil.dip2px(getContext(), 80);
        int minH = DipUtil.dip2px(getContext(), 80);

        // Minimums are applied first and maximums after, so the maximums win; a very narrow or
        // very flat image can then drop below a minimum, which the final assignment raises again.
        // Example at one pixel per dp: a 100x300 image has ratio 1/3, is capped to height 160 and
        // width 53, and the box ends as 80x160.
        if (imageH < minH) { // 设置最小的宽和高,处理极端的图片
            imageH = minH;
            imageW = (int) (imageH * wihRatio);
        }

        if (imageW < minW) {
            imageW = minW;
            imageH = (int) (imageW / wihRatio);
        }

        if (imageW > maxW) {// 宽度过长
            imageW = maxW;
            imageH = (int) (imageW / wihRatio);
        }

        if (imageH > maxH) { // 高度过长
            imageH = maxH;
            imageW = (int) (imageH * wihRatio);
        }

        imgContainerLp.width = imageW >= minW ? imageW : minW; // 限定宽度的最低值
        imgContainerLp.height = imageH >= minH ? imageH : minH; // 限定高度的最低值


        // The new size is applied through the container's message queue, after the current layout
        // work, rather than during binding.
        imgContainer.post(new Runnable() {
            @Override
            public void run() {
                imgContainer.setLayoutParams(imgContainerLp);
            }
        });

        // Picasso resizes to the clamped box; an empty or null URL skips loading.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getActivity())
                    .load(url)
                    .resize(imgContainerLp.width, imgContainerLp.height)
                    .into(chatImg);
        }

        // The click passes the URL captured for this bind, so a recycled container previews its
        // current message.
        imgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pbRoomRouterListener != null) {
                    pbRoomRouterListener.showPicturePreview(url);
                }
            }
        });
    }

    /**
     * true shows the notice and hides the list while keeping its space (INVISIBLE); false restores
     * the list and removes the notice.
     */
    public void clearScreen(boolean clearScreen) {
        if (clearScreen) {
            pbMessageNotice.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            pbMessageNotice.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not repeat the lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView messageInfo;
        private TextView messageSenderType;
        private GifImageView gifImg;
        private ImageView chatImg;
        private RelativeLayout imgContainer;


        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            messageInfo = (TextView) itemView.findViewById(R.id.item_liveback_message_txt);
            messageSenderType = (TextView) itemView.findViewById(R.id.item_liveback_message_type_txt);
            gifImg = (GifImageView) itemView.findViewById(R.id.item_liveback_message_gif_img);
            chatImg = (ImageView) itemView.findViewById(R.id.item_liveback_message_chat_img);
            imgContainer = (RelativeLayout) itemView.findViewById(R.id.item_liveback_message_img_container);
        }
    }


    /**
     * Bound to the looper of the thread that constructs the fragment; it posts and cancels the
     * fade.
     */
    private Handler mHandler = new Handler();
    /**
     * When true, getMessageList shows only teacher and assistant messages.
     */
    private boolean isMessageFilter = false;


    /**
     * Fades the list to 20% opacity, but only if the screen is still landscape when the timer
     * fires.
     */
    private Runnable mSilenceRunnable = new Runnable() {
        @Override
        public void run() {
            //定时器执行的任务
            if (isLandscape) {
                itemAlpha = 0.2f;
                recyclerView.setAlpha(itemAlpha);
            }

        }
    };

    /**
     * Restores full opacity, skipping the write when the list is already opaque.
     */
    private void opacity() { // 只在横屏状态下透明
        if (itemAlpha < 1) {
            itemAlpha = 1f;
            recyclerView.setAlpha(itemAlpha);
        }
    }

    private PBRoomRouterListener pbRoomRouterListener;

    public void setLiveBackRouterListener(PBRoomRouterListener PBRoomRouterListener) {
        this.pbRoomRouterListener = PBRoomRouterListener;
    }

    /**
     * Switches between all messages and teacher/assistant messages only, then redraws and scrolls
     * to the newest entry. It needs setRoom and onCreateView to have run.
     */
    public void filterMessage(boolean filter) {
        isMessageFilter = filter;
        getMessageList();
        messageAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(getMessageList().size() - 1);
    }

    private String getIndent(int v, IMessageModel m) {
        StringBuilder indent = new StringBuilder("");
        for (int i = 0; i <= v; i++) {
            indent.append("\u3000");
        }
        return indent.toString();
    }
}
