/*
 * Shows the presenter's mark points in a horizontal list inside a dialog whose size, position,
 * gravity and animation come from the fragment arguments. Each row shows a snapshot image, an icon
 * picked by titleType, the title and a formatted time. Tapping a row seeks playback a little
 * before the mark and closes the dialog. The edit label toggles per-row delete areas. A delete
 * passes through a confirmation dialog to presenter.deleteDot, whose success callback refreshes
 * the count, the empty state and the rows. Without a presenter set before init runs, the list
 * shows no rows.
 */
package com.dralania.liveback.ui.dotlist;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.listener.ChildOutSideClickListener;
import com.dralania.liveback.ui.model.PBMarkPoint;
import com.dralania.liveback.ui.util.AliCloudImageUtil;
import com.dralania.liveback.ui.util.LiveBackActionStatistics;
import com.dralania.liveback.ui.util.LiveBackPrecondition;
import com.dralania.liveback.ui.util.RecyclerViewNoBugLinearLayoutManager;
import com.dralania.liveback.ui.util.VideoUtils;
import com.dralania.liveback.ui.view.OutClickEventView;
import com.squareup.picasso.Picasso;

public class PBDotListDialogFragment extends DialogFragment implements PBDotListContract.View {

    /**
     * Supplies the mark-point list and handles seeks and deletes; assigned through setPresenter
     * and checked for null before most uses.
     */
    private PBDotListContract.Presenter presenter;

    /**
     * Argument key for a snapshot URL prefix that, when non-empty, replaces each mark point's own
     * prefix when rows build their image URLs.
     */
    public static final String SNAPSHOT_PRE_FIX = "SHNAPSHOT_PRE_FIX";

    /**
     * Window geometry read from the arguments in init and applied to the dialog window in onStart;
     * a missing key reads as 0.
     */
    private int windowParamsHeight, windowParamsWidth, windowParamsGravity, windowParamsAnimations, windowParamsY, windowParamsX;
    private RecyclerView dotListRv;
    private TextView editDotTv;
    private TextView dotCountTv;
    private DotListAdapter adapter;
    private LinearLayout dotListLL;
    private OutClickEventView dotEmptyRL;
    private OutClickEventView dotListOutClickView;

    private MaterialDialog deleteDialog;
    private TextView cancel;
    private TextView delete;

    /**
     * When true, rows show their delete area; flipped by the edit label and read on every bind, so
     * the rows must be rebound after each flip.
     */
    private boolean isEditor = false;
    /**
     * Stays empty unless arguments exist; if they lack the key, getString yields null, which
     * TextUtils.isEmpty also treats as empty.
     */
    private String snapShotPrefix = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pb_dialog_dot_list_layout, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(savedInstanceState, v);
        return v;
    }

    public static PBDotListDialogFragment newInstance() {
        PBDotListDialogFragment fragment = new PBDotListDialogFragment();
        return fragment;
    }

    /**
     * Reads the window arguments, then finds views and attaches listeners, then creates the
     * adapter and sets the list or empty state. changeDotLLState needs the views found by
     * initViews, so it must stay after that call.
     */
    protected void init(Bundle savedInstanceState, View v) {
        Bundle arg = getArguments();
        if (arg != null) {
            windowParamsHeight = arg.getInt("WINDOW_PARAMS_HEIGHT");
            windowParamsWidth = arg.getInt("WINDOW_PARAMS_WIDTH");
            windowParamsGravity = arg.getInt("WINDOW_PARAMS_GRAVITY");
            windowParamsAnimations = arg.getInt("WINDOW_PARAMS_ANIMATIONS");
            windowParamsX = arg.getInt("WINDOW_PARAMS_X");
            windowParamsY = arg.getInt("WINDOW_PARAMS_Y");
            snapShotPrefix = arg.getString(SNAPSHOT_PRE_FIX);
        }

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        initDatas(arg);
        initViews(v);
        intListeners();
        adapter = new DotListAdapter();

        dotListRv.setLayoutManager(layoutManager);
        dotListRv.setAdapter(adapter);

        changeDotLLState();
    }


    private void intListeners() {
        editDotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the mode and calling notifyDataSetChanged makes every row re-read
                // isEditor and show or hide its delete area; changeDeleteState then swaps the
                // label and refreshes the count.
                isEditor = !isEditor;
                adapter.notifyDataSetChanged();
                changeDeleteState();

                LiveBackActionStatistics.newInstance().clickToEditorDotList();

            }
        });

        // Registered with an empty handler, so taps on the count do nothing.
        dotCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Applies the argument geometry here, once the dialog window exists, with a transparent
     * background and the area behind dimmed; with no arguments, height, width, gravity and offsets
     * are all 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        LiveBackPrecondition.checkNotNull(win);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        win.setBackgroundDrawable(dw);
        WindowManager.LayoutParams params = win.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.height = windowParamsHeight;
        params.width = windowParamsWidth;
        params.gravity = windowParamsGravity;
        params.windowAnimations = windowParamsAnimations;
        params.x = windowParamsX;
        params.y = windowParamsY;
        win.setAttributes(params);
    }

    private void initViews(View v) {
        dotListRv = (RecyclerView) v.findViewById(R.id.liveback_dot_list_rv);
        editDotTv = (TextView) v.findViewById(R.id.liveback_dot_list_editor_tv);
        dotCountTv = (TextView) v.findViewById(R.id.liveback_dot_list_count_tv);
        dotListLL = (LinearLayout) v.findViewById(R.id.liveback_dot_list_ll);
        dotEmptyRL = (OutClickEventView) v.findViewById(R.id.liveback_dot_list_empty);

        dotListOutClickView = (OutClickEventView) v.findViewById(R.id.dot_list_ll);
        // Both outside-click views close the dialog; dismissAllowingStateLoss still dismisses
        // after the host has saved its state.
        dotListOutClickView.setOutSideClickListener(new ChildOutSideClickListener() {
            @Override
            public void outSideClick() {
                dismissAllowingStateLoss();
            }
        });

        dotEmptyRL.setOutSideClickListener(new ChildOutSideClickListener() {
            @Override
            public void outSideClick() {
                dismissAllowingStateLoss();
            }
        });

    }


    @Override
    public void setPresenter(PBDotListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reached through the presenter's delete callback. It refreshes the label and count, switches
     * to the empty view when the last mark is gone, and rebinds all rows so each row's captured
     * position matches the shorter list.
     */
    @Override
    public void deleteDotSuccess() {
        if (adapter != null) {
            changeDeleteState();
            changeDotLLState();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteDotFailed(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * On confirm, it first records the statistics event with the mark's titleType, then requests
     * the delete by the mark's id; the rows refresh later through deleteDotSuccess.
     */
    private void showDoubleOkDialog(final int position) {
        new MaterialDialog.Builder(getActivity())
                .title("确定要删除选中标记吗？")
                .titleColor(getResources().getColor(R.color.liveback_blue))
                .positiveText("确定")
                .negativeText("取消")
                .positiveColor(getResources().getColor(R.color.liveback_blue))
                .negativeColor(getResources().getColor(R.color.liveback_blue))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (presenter != null && adapter != null) {
                            // titleType must be empty (read as 0) or parse as an int here; this
                            // call is not wrapped in a try, unlike the other parse sites.
                            String titleType = presenter.getEduDotList().get(position).titleType;
                            presenter.deleteListOk(TextUtils.isEmpty(titleType) ? 0 : Integer.parseInt(titleType));
                            presenter.deleteDot(presenter.getEduDotList().get(position).id);
                        }
                    }
                })
                .show();
    }

    /**
     * Reads rows straight from presenter.getEduDotList() on every call and keeps no list of its
     * own, so the router's list is the only data source.
     */
    private class DotListAdapter extends RecyclerView.Adapter<SwitchHolder> {
        @Override
        public SwitchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SwitchHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_dot_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(final SwitchHolder holder, final int position) {
            if (presenter != null && presenter.getEduDotList() != null) {

                // A prefix from the arguments wins over each mark point's own getSnapshotPrefix.
                // Either way, the file name is the zero-padded position plus .jpg, passed through
                // AliCloudImageUtil.getRectUrl before Picasso loads it.
                if (!TextUtils.isEmpty(snapShotPrefix)) {
                    Picasso.with(getActivity())
                            .load(AliCloudImageUtil.getRectUrl(snapShotPrefix + appendDotPicUrlSuffix(String.valueOf(presenter.getEduDotList().get(position).position))))
                            .placeholder(R.drawable.liveback_ic_dot_pic_loading)
                            .into(holder.dotIv);
                } else {
                    Picasso.with(getActivity())
                            .load(AliCloudImageUtil.getRectUrl(presenter.getEduDotList().get(position).getSnapshotPrefix() + appendDotPicUrlSuffix(String.valueOf(presenter.getEduDotList().get(position).position))))
                            .placeholder(R.drawable.liveback_ic_dot_pic_loading)
                            .into(holder.dotIv);
                }


                holder.dotMarkIv.setImageDrawable(getDotMarkDrawable(presenter.getEduDotList().get(position).titleType));
                holder.dotMarkTv.setText(presenter.getEduDotList().get(position).title);
                holder.dotMarkTimeTv.setText(VideoUtils.formatDuration(presenter.getEduDotList().get(position).position, true));

                // Rows are recycled, so visibility is set in both branches; setting only VISIBLE
                // would leave delete areas showing on reused rows after edit mode ends.
                if (isEditor) {
                    holder.deleteRl.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteRl.setVisibility(View.GONE);
                }

                holder.deleteRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the confirmation first and then records the delete-click event. A
                        // titleType that does not parse skips only the event; the dialog still
                        // appears.
                        showDoubleOkDialog(position);

                        if (presenter != null) {
                            try {
                                presenter.deleteAction(Integer.parseInt(presenter.getEduDotList().get(position).titleType));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                holder.dotRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Seeks three units before the mark, clamped at zero: a mark at 10
                            // seeks to 7, and a mark at 2 seeks to 0. Integer.parseInt on
                            // titleType runs before seekTo, so an empty or non-numeric titleType
                            // throws and no seek happens, while finally still closes the dialog.
                            int tempPosition = (presenter.getEduDotList().get(position).position - 3) < 0 ? 0 : (presenter.getEduDotList().get(position).position - 3);
                            presenter.seekTo(tempPosition, Integer.parseInt(presenter.getEduDotList().get(position).titleType));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows when there is no presenter or it returns no list, so onBindViewHolder is
            // never reached in that case.
            if (presenter != null && presenter.getEduDotList() != null) {
                return presenter.getEduDotList().size();
            } else {
                return 0;
            }
        }

    }

    /**
     * A null or empty type falls back to "0". "0", "1" and "2" each have their own icon, and any
     * other value gets liveback_ic_dot_custom, which differs from the icon for "0".
     */
    private Drawable getDotMarkDrawable(String type) {
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }

        switch (type) {
            case "0":
                return ContextCompat.getDrawable(getActivity(), R.drawable.liveback_ic_dot_list_custom);
            case "1":
                return ContextCompat.getDrawable(getActivity(), R.drawable.liveback_ic_dot_important);
            case "2":
                return ContextCompat.getDrawable(getActivity(), R.drawable.liveback_ic_dot_un_understand);
            default:
                return ContextCompat.getDrawable(getActivity(), R.drawable.liveback_ic_dot_custom);
        }
    }

    // left-pads the position with zeros and appends the image extension
    private String appendDotPicUrlSuffix(String position) {
        // Adds five minus the length zeros, so inputs of up to five digits come out five digits
        // long: "42" gets 4 - 2 + 1 = 3 zeros and becomes 00042.jpg, while six or more digits get
        // no padding.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 4 - position.length() + 1; i++) {
            stringBuilder.append("0");
        }
        stringBuilder.append(position).append(".jpg");
        return stringBuilder.toString();
    }

    /**
     * Looks up a row's views once when the row is inflated, so each bind only sets values.
     */
    class SwitchHolder extends RecyclerView.ViewHolder {

        public SwitchHolder(View itemView) {
            super(itemView);

            dotIv = (ImageView) itemView.findViewById(R.id.item_dot_iv);
            dotMarkIv = (ImageView) itemView.findViewById(R.id.item_dot_mark_iv);
            dotMarkTv = (TextView) itemView.findViewById(R.id.item_dot_tv);
            dotRl = (RelativeLayout) itemView.findViewById(R.id.item_dot_container_rl);
            dotMarkTimeTv = (TextView) itemView.findViewById(R.id.item_dot_mark_time_tv);
            deleteIV = (ImageView) itemView.findViewById(R.id.item_dot_delete_iv);
            deleteRl = (RelativeLayout) itemView.findViewById(R.id.item_dot_delete_rl);

        }

        ImageView dotIv;
        TextView dotMarkTv;
        ImageView dotMarkIv;
        RelativeLayout dotRl;
        TextView dotMarkTimeTv;
        ImageView deleteIV;
        RelativeLayout deleteRl;
    }

    /**
     * Sets the edit label to the done text while editing and to the edit text otherwise, then
     * rewrites the count from the current list size.
     */
    private void changeDeleteState() {
        if (isEditor) {
            editDotTv.setText("完成");
        } else {
            editDotTv.setText("编辑");
        }

        dotCountTv.setText("标记列表(" + String.valueOf(presenter.getEduDotList().size()) + ")");
    }

    /**
     * Shows the empty view when the list size is zero and the list otherwise; with no presenter it
     * changes nothing and leaves the layout's default visibility.
     */
    private void changeDotLLState() {
        if (presenter != null) {
            dotCountTv.setText("标记列表(" + String.valueOf(presenter.getEduDotList().size()) + ")");

            if (presenter.getEduDotList().size() == 0) {
                dotListLL.setVisibility(View.GONE);
                dotEmptyRL.setVisibility(View.VISIBLE);
            } else {
                dotListLL.setVisibility(View.VISIBLE);
                dotEmptyRL.setVisibility(View.GONE);
            }

        }
    }

    private void initDatas(Bundle b) {

    }

}
