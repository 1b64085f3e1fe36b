/*
 * Bottom share sheet built from a PlatformModel passed in the fragment's arguments. newInstance
 * stores the model and onCreate reads it back. onCreateView fills a grid with the model's platform
 * names. A tap runs share(name), which pairs the name with a sharer and that platform's content,
 * or copies a link. Results come back through a listener that only shows a toast.
 */
package com.valravia.plugins.share.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.plugins.share.R;
import com.valravia.plugins.share.interfac.PlatformContentModel;
import com.valravia.plugins.share.interfac.PlatformModel;
import com.valravia.plugins.share.platform.EmailShare;
import com.valravia.plugins.share.platform.PlatformShare;
import com.valravia.plugins.share.platform.QQShare;
import com.valravia.plugins.share.platform.QzoneShare;
import com.valravia.plugins.share.platform.ShortMessageShare;
import com.valravia.plugins.share.platform.WechatMomentsShare;
import com.valravia.plugins.share.platform.WechatShare;
import com.valravia.plugins.share.view.ShareToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The share sheet at the bottom of the screen: a grid of the model's platforms (by their display
 * names); a tap shares that platform's content, or copies the link, and closes the sheet.
 */
public class ShareDialog extends DialogFragment {
    /**
     * Key under which newInstance stores the model and onCreate reads it back.
     */
    private static final String ARG_MODEL = "model";

    /**
     * Set in onCreate from the arguments, so it is null until then. Arguments survive fragment
     * recreation, so it is restored after recreation too.
     */
    private PlatformModel model;

    /** model must be Serializable. */
    public static ShareDialog newInstance(PlatformModel model) {
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        // The cast throws ClassCastException when model is not Serializable.
        args.putSerializable(ARG_MODEL, (Serializable) model);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which calling it in
        // onCreate ensures.
        setStyle(STYLE_NO_TITLE, R.style.ShareDialog);
        // getArguments is null when the fragment was built without newInstance, and this line then
        // throws.
        model = (PlatformModel) getArguments().getSerializable(ARG_MODEL);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_dialog_view, container, false);
        // A null platform list shows an empty grid instead of failing. The list is final so that
        // the click listener can read it.
        final List<String> platforms = model.getPlatform() == null ? new ArrayList<String>() : model.getPlatform();
        GridView grid = (GridView) view.findViewById(R.id.share_dialog_gridView);
        // Zero or a negative value leaves the column count set by the layout.
        if (model.getNumColumns() > 0) {
            grid.setNumColumns(model.getNumColumns());
        }
        grid.setAdapter(new PlatformAdapter(platforms));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The sheet closes after every tap, even when the name matches no platform or its
                // content is null and nothing is shared.
                share(platforms.get(position));
                dismiss();
            }
        });
        view.findViewById(R.id.share_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart. Bottom gravity plus full width and wrapped height
        // place the sheet along the screen's bottom edge.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Gives the icon for a display name. Names must match the switch exactly; any other name,
     * including the copy-link entry, gets the default icon. A null name throws, as any switch on a
     * String does.
     */
    private static int icon(String platform) {
        switch (platform) {
            case "微信好友":
                return R.drawable.ic_share_weixin_n;
            case "朋友圈":
                return R.drawable.ic_share_pengyouquan_n;
            case "QQ":
                return R.drawable.ic_share_qq_n;
            case "QQ空间":
                return R.drawable.ic_share_kongjian_n;
            case "新浪微博":
                return R.drawable.ic_share_xinliang_n;
            case "短信":
                return R.drawable.ic_share_duanxin_n;
            case "邮件":
                return R.drawable.ic_share_youjian_n;
            default:
                return R.drawable.ic_share_lianjie_n;
        }
    }

    private void share(String platform) {
        // The application context is used so that the sharers and toasts do not keep the activity
        // alive after the dialog is dismissed.
        Context context = getActivity().getApplicationContext();
        PlatformActionListener listener = listener(context);
        // Names must match the grid's strings exactly, and an unknown name does nothing. Weibo
        // uses the generic PlatformShare with the platform name "SinaWeibo".
        switch (platform) {
            case "微信好友":
                share(new WechatShare(context, listener), model.getWeChatModel());
                break;
            case "朋友圈":
                share(new WechatMomentsShare(context, listener), model.getWeChatMomentsModel());
                break;
            case "QQ":
                share(new QQShare(context, listener), model.getQQModel());
                break;
            case "QQ空间":
                share(new QzoneShare(context, listener), model.getQzoneModel());
                break;
            case "新浪微博":
                share(new PlatformShare(context, listener, "SinaWeibo"), model.getWeiboModel());
                break;
            case "短信":
                share(new ShortMessageShare(context, listener), model.getSmsModel());
                break;
            case "邮件":
                share(new EmailShare(context, listener), model.getEmailModel());
                break;
            case "复制链接":
                PlatformContentModel link = model.getCopyModel();
                // With no copy model, nothing is copied and no toast appears. The clip's label is
                // the title and its text is the URL.
                if (link != null) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(link.getTitle(), link.getUrl()));
                    ShareToast.makeDefaultToast(context, context.getString(R.string.copy_success), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Skips a platform whose content the model leaves null.
     */
    private static void share(PlatformShare share, PlatformContentModel content) {
        if (content == null) {
            return;
        }
        // img wins over imgUrl; imgUrl is used only when img is null or empty. Example: img ""
        // with imgUrl set passes imgUrl on.
        String image = TextUtils.isEmpty(content.getImg()) ? content.getImgUrl() : content.getImg();
        share.share(content.getTitle(), content.getContent(), content.getUrl(), image, content.getImgPath());
    }

    /**
     * A new listener for each share. Complete, error and cancel each show their own toast, and
     * nothing else is done.
     */
    private static PlatformActionListener listener(final Context context) {
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ShareToast.makeDefaultToast(context, context.getString(R.string.share_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ShareToast.makeDefaultToast(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ShareToast.makeDefaultToast(context, context.getString(R.string.share_cancle), Toast.LENGTH_SHORT);
            }
        };
    }

    /**
     * Adapter over the name list; each cell shows icon(name) and the name itself.
     */
    private static class PlatformAdapter extends BaseAdapter {
        private final List<String> platforms;

        PlatformAdapter(List<String> platforms) {
            this.platforms = platforms;
        }

        @Override
        public int getCount() {
            return platforms.size();
        }

        @Override
        public Object getItem(int position) {
            return platforms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the grid offers one, and inflates only for new cells.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.share_item_adapter_share_view, parent, false);
            ((ImageView) view.findViewById(R.id.share_item_adapter_share_view_img)).setImageResource(icon(platforms.get(position)));
            ((TextView) view.findViewById(R.id.share_item_adapter_share_view_txt)).setText(platforms.get(position));
            return view;
        }
    }
}
